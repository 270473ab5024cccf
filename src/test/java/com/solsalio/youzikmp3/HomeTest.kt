/*
 * Tests the home screen against the stub server: the trending list and its spinner, suggestions,
 * searching, and a late suggestion reply. A fresh activity is launched for each test with
 * stubs.stall set, so the server holds every page until a test clears it; the properties are read
 * by the server in the same JVM. Listed videos are found by the " • " separator their text
 * carries, and awaitListed waits for an exact count.
 */
package com.solsalio.youzikmp3

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class HomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Any node that carries progress range information counts as the spinner.
     */
    private val spinner = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)
    /**
     * onNode needs exactly one match, so the search box must be the only node that accepts text.
     */
    private val searchBox get() = compose.onNode(hasSetTextAction())

    @Before
    fun launch() {
        // Set before launch so the first trending request is held and the spinner can be seen.
        System.setProperty("stubs.stall", "true")
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun close() {
        // Cleared after each test so a test that fails mid-way does not hold requests in later
        // tests.
        System.clearProperty("stubs.stall")
        System.clearProperty("stubs.stallQuery")
        scenario.close()
    }

    /** The texts of the listed videos: each video is one clickable node. */
    private fun listed() = compose.onAllNodesWithText(" • ", substring = true).fetchSemanticsNodes()
        .map { it.config[SemanticsProperties.Text].joinToString(" | ") }

    private fun awaitListed(count: Int) = compose.waitUntil(10_000) { listed().size == count }

    @Test
    fun trendingShowsTheSpinnerThenEachVideo() {
        compose.onNode(spinner).assertExists()
        System.clearProperty("stubs.stall")
        awaitListed(4)
        // Once the four videos are in, the spinner is gone.
        compose.onNode(spinner).assertDoesNotExist()
        // Built in catalogue order, so the list is expected to keep the server's order.
        val trending = StubServer.catalogue.filter { it.getBoolean("trending") }.map {
            "${it.getString("duration")} | ${it.getString("title")} | " +
                "${it.getString("author")} • ${it.getLong("views")} views • ${it.getString("published")}"
        }
        assertEquals(trending, listed())
    }

    @Test
    fun aPickedSuggestionFillsTheBoxAndShowsItsResults() {
        System.clearProperty("stubs.stall")
        awaitListed(4)
        searchBox.performTextInput("piano")
        // Waits for the suggestion carrying the title before clicking it.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Rainy Day Jazz Piano").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Rainy Day Jazz Piano").performClick()
        // Picking the suggestion searches for it, leaving that one video.
        awaitListed(1)
        assertEquals("Rainy Day Jazz Piano", searchBox.fetchSemanticsNode().config[SemanticsProperties.EditableText].text)
        assert(listed().single().contains("Rainy Day Jazz Piano"))
    }

    @Test
    fun doneSearchesTheBoxAndANonMatchingQueryEmptiesTheList() {
        System.clearProperty("stubs.stall")
        awaitListed(4)
        searchBox.performTextInput("jazz")
        searchBox.performImeAction()
        // Done searches for "jazz", and only titles containing Jazz come back.
        awaitListed(2)
        assert(listed().all { it.contains("Jazz") })

        // The text is inserted at the cursor after "jazz", and no title contains the result, so
        // the list empties.
        searchBox.performTextInput("zzz")
        searchBox.performImeAction()
        awaitListed(0)
    }

    @Test
    fun aLateReplyForEarlierTextLeavesTheCurrentSuggestions() {
        System.clearProperty("stubs.stall")
        awaitListed(4)
        // Holds only the suggestion request for "rainy", so the reply for "coffee" comes first.
        System.setProperty("stubs.stallQuery", "rainy")
        searchBox.performTextReplacement("rainy")
        searchBox.performTextReplacement("coffee")
        val coffee = compose.onAllNodesWithText("Morning Coffee Jazz")
        // Two nodes carry the title once the coffee suggestion shows.
        compose.waitUntil(10_000) { coffee.fetchSemanticsNodes().size == 2 }
        System.clearProperty("stubs.stallQuery")
        // The held reply comes from a server thread that Compose does not wait for, so real time
        // is given for it to arrive.
        Thread.sleep(1000)
        coffee.assertCountEquals(2)
        // The late reply for "rainy" changed nothing.
        compose.onAllNodesWithText("Rainy Day Jazz Piano").assertCountEquals(0)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StubServer.start()
    }
}
