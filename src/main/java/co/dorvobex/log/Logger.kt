/*
 * Gates android.util.Log on the global logLevel: errors and info print at IMPORTANT or FULL,
 * verbose only at FULL.
 */
package co.dorvobex.log

import android.util.Log

object Logger {
    /**
     * The default IMPORTANT keeps verbose output off until this is set to FULL.
     */
    var logLevel: LogLevel = LogLevel.IMPORTANT

    fun e(msg: String? = null, throwable: Throwable? = null, tag: String = TAG) {
        if (logLevel == LogLevel.FULL || logLevel == LogLevel.IMPORTANT) {
            Log.e(tag, msg, throwable)
        }
    }

    fun i(msg: String, tag: String = TAG) {
        if (logLevel == LogLevel.FULL || logLevel == LogLevel.IMPORTANT) {
            Log.i(tag, msg)
        }
    }

    fun v(msg: String, tag: String = TAG) {
        if (logLevel == LogLevel.FULL) {
            Log.v(tag, msg)
        }
    }
}

internal const val TAG = "DorvobexLog"
