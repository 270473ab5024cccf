/*
 * Serializes a metrics JSON object, posts it to a fixed metrics endpoint on the IO dispatcher,
 * awaits the call through awaitWithRetries and returns the response body as text.
 */
package co.dorvobex.data

import co.dorvobex.network.JSON_MEDIA_TYPE
import co.dorvobex.network.awaitWithRetries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class MetricsDataSourceImpl(
    private val httpClient: OkHttpClient
) : MetricsDataSource {

    override suspend fun sendMetrics(metricsJson: JSONObject): String? {
        return withContext(Dispatchers.IO) {
            val request: Request = Request.Builder()
                .url("https://adnetwork.example/inapp/metrics")
                .post(metricsJson.toString().toRequestBody(JSON_MEDIA_TYPE))
                .build()

            // The result is null when the response has no body; otherwise the whole body is read
            // into a string.
            httpClient.newCall(request).awaitWithRetries()
                .body?.string()
        }
    }
}
