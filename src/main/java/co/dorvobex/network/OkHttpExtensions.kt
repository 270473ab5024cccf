package co.dorvobex.network

import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response

public val JSON_MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()

/**
 * Chooses a branch by 2xx status; both branches get the same response.
 */
internal fun <T> Response.fold(
    onSuccess: (Response) -> T,
    onFailure: (Response) -> T
) = if (isSuccessful) onSuccess(this) else onFailure(this)

// throws IllegalStateException with the status code and body when the response is unsuccessful.
@Throws(IOException::class)
internal fun Response.throwIfBadStatusCode(): Response = apply {
    // Reading the body consumes it, so it cannot be read again after a failure.
    check(isSuccessful) { "unsuccessful response: $code, ${body?.string()} " }
}
