/*
 * Models the event notifications the library can pass to a host-supplied handler, each carrying a
 * status and an optional string payload. A single sealed base fixes that shape, and every event
 * kind is its own data subclass, so a `when` over the base can be checked for exhaustiveness and
 * the event kind is told apart by type rather than by a field.
 */
package co.dorvobex.callback

/**
 * Being sealed, all eleven subclasses are the ones declared here. Data-class equality means two
 * callbacks match only when their subclass, status and data all agree.
 */
sealed class DorvobexCallback {
    abstract val status: DorvobexCallbackStatus
    /**
     * May be null, so handlers must not assume a payload is present for any event kind.
     */
    abstract val data: String?

    data class Subscription(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class Unsubscription(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class Impression(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class Click(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class RefreshData(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class ManageAudience(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class PushDataLoad(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class ConfigLoaded(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class FcmTokenReceived(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class GeneralMetrics(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()

    data class AppInstall(
        override val status: DorvobexCallbackStatus,
        override val data: String?,
    ) : DorvobexCallback()
}
