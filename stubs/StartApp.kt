// The start command's host: launches MainActivity under Robolectric, as a device would, with the
// stand-in server up, and prints the texts of the first screen once the trending videos show.
package stubs

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.solsalio.youzikmp3.MainActivity
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitUntil(20_000) { compose.onAllNodesWithText(" • ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes().forEach {
            println(it.config[SemanticsProperties.Text].joinToString(" "))
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StubServer.start()
    }
}
