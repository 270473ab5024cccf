/*
 * Draws the downloads screen: a header above a lazy list with one row per entry in the
 * downloader's active-downloads map, plus the card that shows a single download. The list reads
 * the shared downloader state through collectAsState and passes each row the id list and that
 * state. The card picks its status text and its button from the DownloadResult case. A running
 * download offers CancelDownloadAction, and every other case offers RemoveDownloadAction.
 */
package com.solsalio.youzikmp3.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belnotor.kotlinyoutubeextractor.VideoMeta
import com.solsalio.youzikmp3.services.CommandsService
import com.solsalio.youzikmp3.ui.viewModels.DownloadsViewModel
import com.solsalio.youzikmp3.utils.Downloader.DownloadResult
import com.solsalio.youzikmp3.utils.humanReadableSpeed

@Composable
fun DownloadsView() {
    val model = hiltViewModel<DownloadsViewModel>()
    // The state comes from the downloader singleton, not the view model. collectAsState with no
    // initial value subscribes to a StateFlow, so the list recomposes each time a new map is
    // emitted.
    val allDownloads = CommandsService
        .instance
        .downloader
        .activeDownloads
        .collectAsState()

    Column(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("DOWNLOADS", color = Color.White)
        }

        LazyColumn {
            // The ids are snapshotted at each recomposition and rows refer to them by index.
            // Adding or removing a download therefore shifts the index of every later row.
            val keys = allDownloads.value.keys.toList()
            // Each row is passed the ids, its index and the shared state, not a copy of its entry.
            items(keys.size) { i ->
                DownloadsViewItemContent(keys, allDownloads)(this, i)
            }
        }

    }
}

/**
 * One download's card: its title, progress, sizes, speed and state, with cancel while it runs and
 * remove once it has ended. videoId is the download's id in activeDownloads.
 */
@Composable
fun DownloadsCardContent(videoMeta: VideoMeta, downloadResult: DownloadResult, videoId: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column whatever width the button leaves, so a long title
        // wraps, cut at two lines, instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(videoMeta.title, color = Color.Black, maxLines = 2)
            when (downloadResult) {
                is DownloadResult.Progress -> {
                    // progress is a percentage from 0 to 100, while the indicator expects 0 to 1.
                    // For example, 45 becomes 0.45f.
                    LinearProgressIndicator(
                        progress = { downloadResult.progress / 100f },
                        modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp)
                    )
                    // The downloaded and total sizes go through humanReadableSpeed, but
                    // downloadSpeed is printed as it is stored.
                    Text(
                        "${downloadResult.progress}% • ${humanReadableSpeed(downloadResult.downloadedSize)} / " +
                            "${humanReadableSpeed(downloadResult.totalSize)} • ${downloadResult.downloadSpeed}",
                        color = Color.DarkGray,
                        fontSize = 12.sp
                    )
                }
                is DownloadResult.Success -> Text("Completed", color = Color(0xFF2E7D32), fontSize = 12.sp)
                is DownloadResult.Error -> Text("Error: ${downloadResult.exception.message}", color = Color.Red, fontSize = 12.sp)
                is DownloadResult.Cancelled -> Text("Cancelled", color = Color.DarkGray, fontSize = 12.sp)
            }
        }
        // Only Progress gets the cancel button. Success gets a green remove button, and both Error
        // and Cancelled fall to the gray remove button. A new action object is built on each
        // recomposition.
        when (downloadResult) {
            is DownloadResult.Progress -> IconButton(
                onClick = CancelDownloadAction(videoId),
                modifier = Modifier.background(Color(0xFFCB072B), CircleShape),
                content = DownloadsViewIcons.closeIcon
            )
            is DownloadResult.Success -> IconButton(
                onClick = RemoveDownloadAction(videoId),
                modifier = Modifier.background(Color(0xFF2E7D32), CircleShape),
                content = DownloadsViewIcons.trashCanIcon
            )
            else -> IconButton(
                onClick = RemoveDownloadAction(videoId),
                modifier = Modifier.background(Color.DarkGray, CircleShape),
                content = DownloadsViewIcons.trashIcon
            )
        }
    }
}
