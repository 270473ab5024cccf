package com.solsalio.youzikmp3.services

import android.content.Context
import com.belnotor.kotlinyoutubeextractor.YTExtractor
import com.belnotor.kotlinyoutubeextractor.YtFile
import com.solsalio.youzikmp3.ui.player.Player
import com.solsalio.youzikmp3.utils.AvailFormatsAudio
import com.solsalio.youzikmp3.utils.AvailFormatsVideo
import com.solsalio.youzikmp3.utils.Downloader
import com.solsalio.youzikmp3.utils.NoSoundVideoFormats
import com.solsalio.youzikmp3.utils.youtube.models.VideoResultModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's commands: opening a video in the Player and downloading one of its files.
 * Application.onCreate calls initialize before any of them.
 */
class CommandsService(val extractor: YTExtractor, val downloader: Downloader, val context: Context) {
    companion object {
        lateinit var instance: CommandsService

        fun initialize(extractor: YTExtractor, downloader: Downloader, context: Context) {
            instance = CommandsService(extractor, downloader, context)
        }

        suspend fun openVideoDetails(video: VideoResultModel) {
            LogService.logOpenVideo(video)
            try {
                val (details, files) = instance.extractor.extract(video.id)
                // The ExoPlayer is only used on the main thread, where it was built.
                withContext(Dispatchers.Main) {
                    Player.setDetails(details)
                    Player.setVideoInfo(details)
                    Player.setFormats(files.filter { it.meta?.itag in AvailFormatsVideo })
                    Player.setFormatsAudio(files.filter { it.meta?.itag in AvailFormatsAudio })
                    // Plays the first video format that has sound.
                    files.firstOrNull { it.meta?.itag in AvailFormatsVideo && it.meta?.itag !in NoSoundVideoFormats }
                        ?.url?.let { Player.setSource(it) }
                    Player.play()
                    Player.setIsVisible(true)
                    Player.enableNormalMode()
                }
            } catch (e: Exception) {
                SnackbarService.showSnackbar("Cannot open the video")
                LogService.logError(e.message ?: e.toString())
            }
        }

        /**
         * Adaptive (DASH) streams are fetched by ranges, the others in one request.
         */
        fun downloadFile(format: YtFile) {
            val details = Player.details.value ?: return
            val url = format.url ?: return
            val fileName = "${details.title}.${format.meta?.ext}"
            if (format.meta?.isDashContainer == true) {
                instance.downloader.downloadByChunks(details, url, fileName, format.filesize ?: -1L)
            } else {
                instance.downloader.downloadFile(details, url, fileName, format.filesize ?: -1L)
            }
        }
    }
}
