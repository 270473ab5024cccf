package co.dorvobex.data

import org.json.JSONObject

internal interface MetricsDataSource {
    /**
     * Returns the body of the server's answer, or null when it has none.
     */
    suspend fun sendMetrics(metricsJson: JSONObject): String?
}
