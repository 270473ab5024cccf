package co.dorvobex.network

import okhttp3.Response

/**
 * Decides whether a response counts as success; BadStatusCode accepts only 2xx.
 */
public sealed class RetryCondition {
    public abstract fun isSuccessful(response: Response): Boolean

    /**
    Condition for a successful operation - only HTTP status codes in the range 200 to 299.
    HTTP status code in the range 400-500 will also be considered a bad condition for an operation.
     */
    public object BadStatusCode : RetryCondition() {
        override fun isSuccessful(response: Response): Boolean = response.isSuccessful
    }

    /**
    Custom condition to verify a successful operation.
     */
    public class Custom(
        public val isSuccessfulInt: (Response) -> Boolean
    ) : RetryCondition() {
        /**
         * Delegates to the supplied lambda; anything it throws reaches the caller.
         */
        override fun isSuccessful(response: Response): Boolean = isSuccessfulInt(response)
    }
}
