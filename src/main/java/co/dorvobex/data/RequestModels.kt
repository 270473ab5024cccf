/*
 * Nests four data classes in an otherwise empty class, each pairing an app id and an integer pubId
 * with other fields.
 */
package co.dorvobex.data

class RequestModels {
    data class ConfigModel(
        val appId: String,
        val pubId: Int,
        val senderId: Long
    )
    /**
     * Unlike ConfigModel, appId is var here, so it can be reassigned after construction.
     */
    data class ImpressionModel(var appId: String, val pubId: Int, val sendingId: Int)
    data class ClickModel(var appId: String, val pubId: Int, val sendingId: Int)
    data class RefreshModel(var appId: String, val pubId: Int, val uuid: String, var version: String)
}
