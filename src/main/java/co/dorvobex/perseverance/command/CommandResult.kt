/*
 * The outcome a command's executor returns once it has run.
 */
package co.dorvobex.perseverance.command

public enum class CommandResult {
    SUCCESS,
    FAILURE,
}
