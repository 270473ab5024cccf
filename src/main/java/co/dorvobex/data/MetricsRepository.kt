/*
 * Declares suspend operations that send app-install, can-post-notifications and general metrics.
 */
package co.dorvobex.data

interface MetricsRepository {
    suspend fun sendAppInstall()
    suspend fun sendCanPostNotifications()
    suspend fun sendGeneralMetrics()
}
