package co.dorvobex.perseverance.command

import co.dorvobex.utils.Mapper
import org.json.JSONObject

/**
 * A command read from JSON: fromJsonMapper parses its params, and the executor runs it.
 */
public interface Command<T : CommandParams> {
    public val fromJsonMapper: Mapper<JSONObject, T>

    public fun provideExecutor(): suspend (T) -> CommandResult
}
