/*
 * The outcome a DorvobexCallback carries as its first argument.
 */
package co.dorvobex.callback

public enum class DorvobexCallbackStatus {
    SUCCESS,
    FAILURE,
}
