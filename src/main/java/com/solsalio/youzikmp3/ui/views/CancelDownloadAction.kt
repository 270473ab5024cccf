/*
 * A click handler that cancels one download in the shared downloader, found by its id.
 */
package com.solsalio.youzikmp3.ui.views

import com.solsalio.youzikmp3.services.CommandsService

internal class CancelDownloadAction(private val downloadId: String): () -> Unit {
    override fun invoke() {
        CommandsService.instance.downloader.cancelDownload(downloadId)
    }
}
