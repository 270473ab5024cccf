package co.dorvobex.network

/**
 * Retry settings; by default up to five retries starting from 2000, growing exponentially.
 */
public class CallAwaitWithRetriesScope {
    /**
     * maximum number of retries (if it hasn't been processed yet, or until successful)
     */
    public var retryCount: Int = 5

    /**
     * request sending interval (or interval between request repetitions).
     */
    public var initialInterval: Long = 2000

    /**
     * condition on which the send operation is considered successful.
     */
    public var retryCondition: RetryCondition = RetryCondition.BadStatusCode

    /**
     * strategy for increasing the delay between request retries.
     */
    public var retryDelay: RetryDelay = RetryDelay.Exponential
}
