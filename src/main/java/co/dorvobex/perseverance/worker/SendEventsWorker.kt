package co.dorvobex.perseverance.worker

import co.dorvobex.log.Logger
import co.dorvobex.perseverance.command.Command
import co.dorvobex.perseverance.command.CommandParams
import co.dorvobex.perseverance.command.CommandResult
import kotlin.coroutines.cancellation.CancellationException
import org.json.JSONObject

/**
 * Any parse or execution error is logged and returned as FAILURE instead of propagating;
 * cancellation still propagates.
 */
suspend fun <T : CommandParams> Command<T>.safeExecute(jsonObject: JSONObject): CommandResult {
    return try {
        // Parsing sits inside the try, so malformed JSON also yields FAILURE.
        val parsedParams = fromJsonMapper.map(jsonObject)
        provideExecutor().invoke(parsedParams)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
        Logger.e("worker: command finished with unexpected exception ${e.message}", e)

        CommandResult.FAILURE
    }
}
