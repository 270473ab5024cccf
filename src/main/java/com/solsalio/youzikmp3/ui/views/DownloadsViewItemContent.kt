/*
 * Renders one row of a lazy downloads list. The row index picks a video id from items, and that id
 * looks up the metadata and download result in the observed downloads map. Both are passed to
 * DownloadsCardContent inside a transparent card over a gradient box. Reading the State value here
 * lets the row recompose when the map changes.
 */
package com.solsalio.youzikmp3.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

import com.belnotor.kotlinyoutubeextractor.VideoMeta
import com.solsalio.youzikmp3.utils.Downloader

class DownloadsViewItemContent(
    private val items: List<String>,
    private val allDownloads: State<Map<String, Pair<VideoMeta, Downloader.DownloadResult>>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        with(scope) {
            // i must be a valid index into items, or this throws.
            val videoId = items[i]
            // An id with no entry in the map makes the row emit nothing instead of failing.
            val (videoMeta, downloadResult) = allDownloads.value[videoId] ?: return
            // Vertical grey gradient over the first 300 pixels; the default clamping keeps the
            // darker colour below that.
            val darkGradient = Brush.linearGradient(
                colors = listOf(Color(0xFFEEEEEE), Color(0xFFDFDFDF)),
                start = Offset.Zero,
                end = Offset(0f, 300f)
            )
            // Padding comes before background, so the gradient is drawn inside a 5 dp margin.
            Box(
           modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 5.dp, vertical = 5.dp)
                    .background(
                        darkGradient
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The transparent container lets the box gradient show through, and the card's own
                // padding insets the content another 5 dp.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 5.dp, vertical = 5.dp),
                    shape = RectangleShape,
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                ) {
                    DownloadsCardContent( videoMeta,downloadResult,videoId)
                }
            }
        }
    }
}
