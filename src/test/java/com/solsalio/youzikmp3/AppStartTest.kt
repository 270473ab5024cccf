/*
 * Launches MainActivity and checks that app start wires the application's downloader and extractor
 * into CommandsService and asks for write access to external storage. It then taps each tab by its
 * one-character label and checks a text its screen shows. The stub server is started once before
 * the class runs.
 */
package com.solsalio.youzikmp3

import android.Manifest
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solsalio.youzikmp3.services.CommandsService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithThreeTabsEachShowingItsScreen() {
        // Application here is the app's own class from this package, not android.app.Application.
        val app = compose.activity.application as Application
        assertSame(app.downloader, CommandsService.instance.downloader)
        assertSame(app.extractor, CommandsService.instance.extractor)
        // Robolectric's shadow records the permission request made while the activity started.
        val permissions = shadowOf(compose.activity).lastRequestedPermission.requestedPermissions
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissions)

        compose.onNodeWithText("Search").assertExists()
        compose.onNodeWithText("\uf019").performClick()
        compose.onNodeWithText("DOWNLOADS").assertExists()
        compose.onNodeWithText("\uf013").performClick()
        compose.onNodeWithText("CHANGE").assertExists()
        // Going back to the first tab shows the search screen again.
        compose.onNodeWithText("\uf002").performClick()
        compose.onNodeWithText("Search").assertExists()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StubServer.start()
    }
}
