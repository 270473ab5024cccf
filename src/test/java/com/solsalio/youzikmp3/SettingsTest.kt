/*
 * Tests the download folder setting end to end. The test registers StubDocumentsProvider and opens
 * the settings tab. It then answers the folder picker with the provider's tree and checks that the
 * tree is shown, saved in SharedDataConfig and loaded again by the application's onCreate. Finally
 * it checks that a download is written through the provider into its folder.
 */
package com.solsalio.youzikmp3

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.belnotor.kotlinyoutubeextractor.Format
import com.belnotor.kotlinyoutubeextractor.VideoMeta
import com.belnotor.kotlinyoutubeextractor.YtFile
import com.solsalio.youzikmp3.config.DownloadConfig
import com.solsalio.youzikmp3.config.SharedDataConfig
import com.solsalio.youzikmp3.config.SharedProps
import com.solsalio.youzikmp3.services.CommandsService
import com.solsalio.youzikmp3.ui.player.Player
import com.solsalio.youzikmp3.utils.Downloader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubDocumentsProvider
import stubs.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aPickedFolderIsShownStoredRestoredAndDownloadedInto() {
        // Registers the provider under its authority so content URIs on the tree resolve to it in
        // this test.
        val provider = Robolectric.setupContentProvider(StubDocumentsProvider::class.java, StubDocumentsProvider.AUTHORITY)
        val tree = StubDocumentsProvider.tree.toString()
        compose.onNodeWithText("\uf013").performClick()
        // Before picking, the current folder setting is shown.
        compose.onNodeWithText(DownloadConfig.downloadFolder).assertExists()
        compose.onNodeWithText("CHANGE").performClick()
        // Robolectric records the picker's intent instead of showing it.
        val picker = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
        // Delivers the result the system picker would give: RESULT_OK with the tree URI as data.
        shadowOf(compose.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(StubDocumentsProvider.tree))
        compose.onNodeWithText(tree).assertExists()

        val app = compose.activity.application
        assertEquals(tree, SharedDataConfig(app).getString(SharedProps.downloadFolder))
        // Changes the value held in memory, so the next assertion shows onCreate reloads the
        // stored tree.
        DownloadConfig.downloadFolder = "Movies"
        app.onCreate()
        assertEquals(tree, DownloadConfig.downloadFolder)

        Player.setDetails(VideoMeta("campfire004", "Acoustic Campfire Songs", "Pine Ridge Folk", 3021))
        // 90 000 bytes of itag 18, saved as a document on the picked tree under the video's title.
        CommandsService.downloadFile(YtFile(Format(18, "mp4", false), "https://www.youtube.com/videoplayback?id=campfire004&itag=18", 90000))
        compose.waitUntil(10_000) {
            CommandsService.instance.downloader.activeDownloads.value.values.any { it.second == Downloader.DownloadResult.Success }
        }
        // The provider keeps each document as a file under its own folder, named by the display
        // name.
        assertArrayEquals(StubServer.fileBytes("campfire004", 18, 0, 90000), File(provider.folder, "Acoustic Campfire Songs.mp4").readBytes())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StubServer.start()
    }
}
