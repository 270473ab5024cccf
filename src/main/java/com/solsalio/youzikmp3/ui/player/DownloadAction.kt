/*
 * Invoking it launches a coroutine in the given scope that shows a snackbar, logs the format's
 * itag and current video id, then starts downloading that format.
 */
package com.solsalio.youzikmp3.ui.player

import androidx.compose.runtime.State
import com.belnotor.kotlinyoutubeextractor.VideoMeta
import com.belnotor.kotlinyoutubeextractor.YtFile
import com.solsalio.youzikmp3.services.CommandsService
import com.solsalio.youzikmp3.services.LogService
import com.solsalio.youzikmp3.services.SnackbarService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Download action – logs and starts the download of [format] in [coroutineScope].
 */
internal class DownloadAction(
    private val coroutineScope: CoroutineScope,
    private val format: YtFile,
    private val detailsDelegate: State<VideoMeta?>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            SnackbarService.showSnackbar("Download start...")
            // Missing meta logs the itag as the text "null"; a missing video id logs as empty.
            LogService.logDownload(
                format.meta?.itag.toString(),
                detailsDelegate.value?.videoId ?: "",
            )
            CommandsService.downloadFile(format)
        }
    }
}
