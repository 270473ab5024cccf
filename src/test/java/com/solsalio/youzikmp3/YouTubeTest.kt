/*
 * Checks that the parser yields no videos for a page without ytInitialData, and that suggestions
 * and search give empty lists when the server answers every request with 500. Runs on plain JUnit;
 * the second test starts the stub server itself and switches on stubs.fail.
 */
package com.solsalio.youzikmp3

import com.belnotor.kotlinyoutubeextractor.YTExtractor
import com.solsalio.youzikmp3.utils.youtube.Parser
import com.solsalio.youzikmp3.utils.youtube.YouTube
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.StubServer

class YouTubeTest {
    @Test
    fun aPageWithoutYtInitialDataGivesNoVideos() {
        assertEquals(emptyList<Any>(), Parser.parseVideos("<html><body><script>var other = {};</script></body></html>"))
    }

    @Test
    fun suggestionsAndSearchThatTheServerFailsGiveEmptyLists() = runBlocking {
        // start does nothing if the server already runs in this JVM.
        StubServer.start()
        System.setProperty("stubs.fail", "true")
        try {
            val youtube = YouTube(YTExtractor())
            assertEquals(emptyList<String>(), youtube.getSugests("jazz"))
            assertEquals(emptyList<Any>(), youtube.getSearch("jazz"))
        } finally {
            // Cleared so later tests in the JVM get normal answers.
            System.clearProperty("stubs.fail")
        }
    }
}
