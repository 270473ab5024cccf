/*
 * Turns OkHttp's callback-based enqueue into a suspend call that returns the Response or throws
 * the IOException, and cancels the HTTP call when the coroutine is cancelled.
 */
package co.dorvobex.network

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    enqueue(
        object : Callback {
            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }

            override fun onFailure(call: Call, e: IOException) {
                // Cancelling the call makes OkHttp report a failure, and the coroutine is already
                // cancelled then, so the resume is skipped.
                if (continuation.isCancelled) return
                continuation.resumeWithException(e)
            }
        },
    )

    continuation.invokeOnCancellation {
        // Any exception thrown by cancel is swallowed.
        try {
            cancel()
        } catch (_: Throwable) {
        }
    }
}
