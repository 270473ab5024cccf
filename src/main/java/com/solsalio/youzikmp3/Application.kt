package com.solsalio.youzikmp3

import com.belnotor.kotlinyoutubeextractor.YTExtractor
import com.solsalio.youzikmp3.config.DownloadConfig
import com.solsalio.youzikmp3.config.SharedDataConfig
import com.solsalio.youzikmp3.config.SharedProps
import com.solsalio.youzikmp3.services.CommandsService
import com.solsalio.youzikmp3.ui.player.Player
import com.solsalio.youzikmp3.utils.Downloader
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(android.app.Application::class)
class Application : Hilt_Application() {

    @Inject
    lateinit var extractor: YTExtractor

    @Inject
    lateinit var downloader: Downloader

    override fun onCreate() {
        // Hilt injects extractor and downloader during super.onCreate, so they are only usable
        // after this call.
        super.onCreate()
        CommandsService.initialize(extractor, downloader, this)
        Player.initialize(this)
        val shared = SharedDataConfig(this)
        val downloadFolderPath = shared.getString(SharedProps.downloadFolder)
        // The default download folder is only replaced when a stored preference exists.
        if (downloadFolderPath != null) {
            DownloadConfig.downloadFolder = downloadFolderPath
        }
    }

}
