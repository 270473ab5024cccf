/*
 * Tests the player overlay and downloads through the UI and the stub server. open taps a video in
 * the home list, waits for its details in the overlay and stops playback. The tests check what the
 * overlay's formats, tabs and gestures do and what Player's state holds, and follow downloads
 * through the results in CommandsService's downloader, checking finished files against
 * StubServer.fileBytes and the Range header the server last saw. Some tests start downloads
 * straight through CommandsService.downloadFile after setting the player's details by hand. Shared
 * state and the stall property are reset after each test.
 */
package com.solsalio.youzikmp3

import android.os.Environment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import com.belnotor.kotlinyoutubeextractor.Format
import com.belnotor.kotlinyoutubeextractor.VideoMeta
import com.belnotor.kotlinyoutubeextractor.YtFile
import com.solsalio.youzikmp3.config.SharedDataConfig
import com.solsalio.youzikmp3.config.SharedProps
import com.solsalio.youzikmp3.services.CommandsService
import com.solsalio.youzikmp3.services.SnackbarService
import com.solsalio.youzikmp3.ui.player.Player
import com.solsalio.youzikmp3.utils.Downloader.DownloadResult
import com.solsalio.youzikmp3.utils.Fa
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class PlayerTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Each active download's value is a pair whose second part is its DownloadResult.
     */
    private val downloads get() = CommandsService.instance.downloader.activeDownloads.value.values.map { it.second }
    /**
     * The overlay's two format tabs carry this description, so a count of zero means the overlay
     * is minimised, closed or hidden.
     */
    private val tabs get() = compose.onAllNodesWithContentDescription("TMP")

    /** The Player and the snackbar's message are shared by every start in this JVM. */
    @After
    fun closePlayer() {
        // A test that ends while stalled would otherwise hold the next test's requests.
        System.clearProperty("stubs.stall")
        // Clears the message so a later test does not find an earlier one.
        SnackbarService.currentMessage.value = null
        Player.closePlayer()
    }

    /** Taps the video in the home list and waits for the overlay's details; playback is stopped. */
    private fun open(title: String, details: String) {
        compose.waitUntil(10_000) { compose.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(title).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(details).fetchSemanticsNodes().isNotEmpty() }
        Player.player.stop()
    }

    /**
     * The selectable node with the same glyph is the downloads tab, so excluding it leaves one
     * button per format row, counted in the order shown.
     */
    private fun download(row: Int) = compose.onAllNodes(hasText(Fa.download) and !isSelectable())[row].performClick()

    /**
     * Counts successful results, so the count rises by one as each download finishes.
     */
    private fun awaitSuccesses(count: Int) = compose.waitUntil(20_000) { downloads.count { it == DownloadResult.Success } == count }

    @Test
    fun tappingAVideoGivesThePlayerItsDetailsFormatsAndSource() {
        open("Night Drive Synthwave", "Neon Harbor • 987654 views")
        assertEquals(VideoMeta("nightDrv002", "Night Drive Synthwave", "Neon Harbor", 987654), Player.details.value)
        // The muxed formats 18 and 22 and the video-only 137 go to formats, the audio ones 140 and
        // 251 to formatsAudio.
        assertEquals(listOf(18, 22, 137), Player.formats.value.map { it.meta?.itag })
        assertEquals(listOf(140, 251), Player.formatsAudio.value.map { it.meta?.itag })
        // The media item plays the first format's URL.
        assertEquals(Player.formats.value[0].url, Player.player.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test
    fun theOverlaySwitchesFormatTabsGoesMiniAndBackAndCloses() {
        open("Night Drive Synthwave", "Neon Harbor • 987654 views")
        // Once in the home list and once in the overlay.
        compose.onAllNodesWithText("Night Drive Synthwave").assertCountEquals(2)
        compose.onNodeWithText("MP4 1080p (no sound)").assertExists()
        // The second tab lists the audio formats, so M4A shows and the 360p video row is gone.
        tabs[1].performClick()
        compose.onNodeWithText("M4A").assertExists()
        compose.onNodeWithText("MP4 360p").assertDoesNotExist()

        // Dragging the details down 500 px minimises the overlay, hiding the tabs.
        compose.onNodeWithText("Neon Harbor • 987654 views").performTouchInput { swipe(center, center + Offset(0f, 500f), 300) }
        tabs.assertCountEquals(0)
        // Dragging the mini bar up opens the overlay again.
        compose.onNodeWithText(Fa.x_mark).performTouchInput { swipe(center, center - Offset(0f, 300f), 300) }
        tabs.assertCountEquals(2)
        // Opening the downloads tab hides the overlay's tabs.
        compose.onNode(hasText(Fa.download) and isSelectable()).performClick()
        tabs.assertCountEquals(0)

        compose.onNodeWithText(Fa.x_mark).performClick()
        assertFalse(Player.isVisible.value)
        // The downloads tab is showing, so the home list's copy is not on screen either, and the
        // overlay's is gone.
        compose.onAllNodesWithText("Night Drive Synthwave").assertCountEquals(0)
    }

    @Test
    @Config(qualifiers = "+xxhdpi")
    fun theOverlayFollowsTheFingerOnADenseScreen() {
        open("Night Drive Synthwave", "Neon Harbor • 987654 views")
        val details = compose.onNodeWithText("Neon Harbor • 987654 views")
        // At xxhdpi (3 px per dp) 100 dp is 300 px, so an offset of 80 to 100 shows it is kept in
        // dp and follows the finger, less what is taken before the drag starts.
        details.performTouchInput { down(center); moveBy(Offset(0f, 100.dp.toPx())) }
        assertTrue(Player.boxOffset.value.value in 80f..100f)
        details.performTouchInput { up() }
    }

    @Test
    fun aFormatsDownloadButtonSavesItsFileWholeOrByRanges() {
        open("Night Drive Synthwave", "Neon Harbor • 987654 views")
        // The file is named after the title, in the Movies folder of the app's external files.
        val file = File(compose.activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Night Drive Synthwave.mp4")
        // Row 0 is itag 18, 150 000 bytes, fetched whole.
        download(0)
        compose.onNodeWithText("Download start...").assertExists()
        awaitSuccesses(1)
        // An empty value means no Range header was sent.
        assertEquals("", System.getProperty("stubs.lastRange"))
        assertArrayEquals(StubServer.fileBytes("nightDrv002", 18, 0, 150_000), file.readBytes())

        // Row 2 is itag 137, 10 600 000 bytes, written to the same file name.
        download(2)
        awaitSuccesses(2)
        // Ranges of 10 485 760 bytes: 0-10485759 then 10485760-20971519, which the server cuts
        // down to the file's 10 600 000 bytes.
        assertEquals("bytes=10485760-20971519", System.getProperty("stubs.lastRange"))
        assertArrayEquals(StubServer.fileBytes("nightDrv002", 137, 0, 10_600_000), file.readBytes())
    }

    @Test
    fun theDownloadsTabShowsARunningDownloadCancelsAndRemovesIt() {
        open("Morning Coffee Jazz", "Blue Lantern Trio • 1284503 views")
        // Set after opening, so the page loads but the file stops after its first 64 KB and the
        // download stays in progress.
        System.setProperty("stubs.stall", "true")
        download(0)
        compose.waitUntil(10_000) { downloads.any { it is DownloadResult.Progress } }
        // Closes the overlay, then opens the downloads tab, now the only node with that glyph.
        compose.onNodeWithText(Fa.x_mark).performClick()
        compose.onNodeWithText(Fa.download).performClick()
        compose.onNodeWithText("Morning Coffee Jazz").assertExists()
        compose.onNodeWithText("%", substring = true).assertExists()

        // This button moves the download to Cancelled; the next one removes its row.
        compose.onNodeWithText("\uf00d").performClick()
        compose.onNodeWithText("Cancelled").assertExists()
        assertEquals(listOf(DownloadResult.Cancelled), downloads)
        compose.onNodeWithText("\uf1f8").performClick()
        compose.onNodeWithText("Morning Coffee Jazz").assertDoesNotExist()
    }

    @Test
    fun aFileThatAnswers404ShowsAnErrorOnTheDownloadsTab() {
        // The download is started directly, with the details set first as opening a video would;
        // the server has no file for id "gone" and answers 404.
        Player.setDetails(VideoMeta("gone", "Gone Video", "", 0))
        CommandsService.downloadFile(YtFile(Format(18, "mp4", false), "https://www.youtube.com/videoplayback?id=gone&itag=18", 1000))
        compose.onNodeWithText(Fa.download).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Error:", substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun anUnreachableServerOrARefusedFolderEndsTheDownloadInError() {
        Player.setDetails(VideoMeta("nightDrv002", "Night Drive Synthwave", "Neon Harbor", 987654))
        // Nothing listens on port 1, so both the whole download (itag 18) and the ranged one (itag
        // 137) fail to connect.
        CommandsService.downloadFile(YtFile(Format(18, "mp4", false), "https://www.youtube.com:1/videoplayback?id=nightDrv002&itag=18", 150_000))
        CommandsService.downloadFile(YtFile(Format(137, "mp4", true), "https://www.youtube.com:1/videoplayback?id=nightDrv002&itag=137", 10_600_000))
        compose.waitUntil(10_000) { downloads.size == 2 && downloads.all { it is DownloadResult.Error } }
        // A tree on an authority that no registered provider serves, so writing the file fails
        // although the server can be reached.
        SharedDataConfig(compose.activity).setString(SharedProps.downloadFolder, "content://nobody/tree/x")
        CommandsService.downloadFile(YtFile(Format(18, "mp4", false), "https://www.youtube.com/videoplayback?id=nightDrv002&itag=18", 150_000))
        compose.waitUntil(10_000) { downloads.size == 3 && downloads.all { it is DownloadResult.Error } }
    }

    @Test
    fun aRangeCutOffMidwayEndsTheDownloadInErrorWithoutTheNextRange() {
        open("Night Drive Synthwave", "Neon Harbor • 987654 views")
        System.setProperty("stubs.stall", "true")
        // itag 137 is fetched in ranges; the first one stops after its first 64 KB.
        download(2)
        compose.waitUntil(20_000) { downloads.any { it is DownloadResult.Error } }
        // Gives a wrongly sent next range time to reach the server.
        Thread.sleep(1000)
        // The last request seen is still the first range, and the single download stays in Error.
        assertEquals("bytes=0-10485759", System.getProperty("stubs.lastRange"))
        assertTrue(downloads.single() is DownloadResult.Error)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StubServer.start()
    }
}
