/*
 * Tests how a command turns JSON into parameters and runs them, the failure-free Mapper helper,
 * and the Logger's level filter. safeExecute is checked to map the JSON through the command's
 * fromJsonMapper, run the executor on the result, and report FAILURE when either step throws. The
 * logger test switches the shared log level and reads what Robolectric's ShadowLog captured under
 * a tag per level.
 */
package co.dorvobex.perseverance

import android.app.Application
import android.util.Log
import co.dorvobex.log.LogLevel
import co.dorvobex.log.LogLevel.*
import co.dorvobex.log.Logger
import co.dorvobex.perseverance.command.*
import co.dorvobex.perseverance.command.CommandResult.*
import co.dorvobex.perseverance.worker.safeExecute
import co.dorvobex.utils.*
import kotlinx.coroutines.test.runTest
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class) // Logger prints through android.util.Log
@Config(application = Application::class)
class CommandsAndLoggerTest {
    private class Params(val n: Int) : CommandParams

    /**
     * The mapper uses getInt, which throws when "n" is absent; the empty-JSON case relies on that.
     */
    private fun command(exec: suspend (Params) -> CommandResult) = object : Command<Params> {
        override val fromJsonMapper = Mapper<JSONObject, Params> { Params(it.getInt("n")) }
        override fun provideExecutor() = exec
    }

    private val seven = JSONObject("""{"n":7}""")

    @Test fun safeExecuteRunsTheExecutorOnTheParsedParams() = runTest {
        assertEquals(SUCCESS, command { if (it.n == 7) SUCCESS else FAILURE }.safeExecute(seven))
    }

    @Test fun safeExecuteGivesFailureWhenTheMapperOrTheExecutorThrows() = runTest {
        // {} has no "n", so the mapper throws and safeExecute reports FAILURE; in the next line
        // the executor throws instead.
        assertEquals(FAILURE, command { SUCCESS }.safeExecute(JSONObject()))
        assertEquals(FAILURE, command { error("boom") }.safeExecute(seven))
    }

    @Test fun mapOrNullGivesTheValueOrNullOnAThrow() {
        val toInt = Mapper<String, Int> { it.toInt() }
        assertEquals(7, toInt.mapOrNull("7"))
        assertNull(toInt.mapOrNull("x"))
    }

    @Test fun loggerPrintsByLevel() {
        val printed = try {
            // Each level logs under its own tag so the captured lines of one level never mix with
            // another's.
            LogLevel.entries.associateWith { level ->
                Logger.logLevel = level
                Logger.e("e", tag = "T$level")
                Logger.i("i", "T$level")
                Logger.v("v", "T$level")
                ShadowLog.getLogsForTag("T$level").map { it.type }
            }
        } finally {
            // The level is shared state, so it is put back even when a call throws.
            Logger.logLevel = IMPORTANT
        }
        // NONE prints nothing, IMPORTANT prints the error and info lines but not verbose, FULL
        // prints all three.
        assertEquals(mapOf(NONE to listOf(), IMPORTANT to listOf(Log.ERROR, Log.INFO),
            FULL to listOf(Log.ERROR, Log.INFO, Log.VERBOSE)), printed)
    }
}
