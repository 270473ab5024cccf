package co.dorvobex.network

import kotlin.math.pow

public sealed class RetryDelay {
    public abstract fun calculateDelay(tryNumber: Int, initialInterval: Long): Long

    /**
    calculates the delay as constant `initialInterval`.
     */
    public object Constant : RetryDelay() {
        override fun calculateDelay(tryNumber: Int, initialInterval: Long): Long =
            initialInterval
    }

    /**
    calculates a linear increment of the delay (x2, x3, x4, x5, etc.)
    from `initialInterval`.
     */
    public object Linear : RetryDelay() {
        /**
         * With 2000 and tryNumber 3 this gives 6000; tryNumber 0 gives no delay.
         */
        override fun calculateDelay(tryNumber: Int, initialInterval: Long): Long =
            initialInterval * tryNumber
    }

    /**
    calculates the delay with an exponential rate of increase (2, (2x2=4), (4x2=8), (8x2=16))
    from `initialInterval`, with the multiplier capped at 4.32E7.
     */
    public object Exponential : RetryDelay() {
        /**
         * With 2000 and tryNumber 3 this gives 2000 * 8 = 16000; from tryNumber 26 the multiplier
         * stays at 4.32E7.
         */
        override fun calculateDelay(tryNumber: Int, initialInterval: Long): Long =
            initialInterval * 2.0.pow(tryNumber).coerceAtMost(4.32E7)
                .toLong()
    }
}
