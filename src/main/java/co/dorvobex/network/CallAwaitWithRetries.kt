package co.dorvobex.network

import java.io.IOException
import kotlinx.coroutines.delay
import okhttp3.Call
import okhttp3.Response

/**
 * Awaits the call and, while its response fails `retryCondition` or it throws an IOException,
 * awaits a fresh copy of it, at most `retryCount` more times, waiting
 * `retryDelay.calculateDelay(tryNumber, initialInterval)` before retry number `tryNumber` (from 0).
 * When the tries run out the last response is returned, or the last exception rethrown.
 */
public suspend fun Call.awaitWithRetries(block: CallAwaitWithRetriesScope.() -> Unit = {}): Response {
    val settings = CallAwaitWithRetriesScope().apply(block)
    var call = this
    var tryNumber = 0
    while (true) {
        try {
            val response = call.await()
            if (tryNumber >= settings.retryCount || settings.retryCondition.isSuccessful(response)) {
                return response
            }
            response.close()
        } catch (e: IOException) {
            if (tryNumber >= settings.retryCount) throw e
        }
        delay(settings.retryDelay.calculateDelay(tryNumber, settings.initialInterval))
        tryNumber++
        call = call.clone()
    }
}
