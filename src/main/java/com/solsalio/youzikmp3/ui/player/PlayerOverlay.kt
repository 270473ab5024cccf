/*
 * Composes the player sheet from Player's state flows, and each collected flow recomposes it when
 * its value changes. The layout reports the screen size back to Player and picks mini or full
 * layout from videoWidth compared with the screen width. Clicks go back to Player through the
 * play, pause and close buttons and each format row's download action. Apart from that state, the
 * overlay keeps only the selected tab.
 */
package com.solsalio.youzikmp3.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.belnotor.kotlinyoutubeextractor.VideoMeta
import com.belnotor.kotlinyoutubeextractor.YtFile
import com.solsalio.youzikmp3.utils.Fa
import com.solsalio.youzikmp3.utils.FormatsMap
import com.solsalio.youzikmp3.utils.NoSoundVideoFormats
import com.solsalio.youzikmp3.utils.faFont
import com.solsalio.youzikmp3.utils.humanReadableSpeed
import kotlinx.coroutines.CoroutineScope

/**
 * Draws the Player while it is visible: the video, and in normal mode its details and the video
 * and audio formats to download; dragged down it shrinks to the mini player, dragged up it opens.
 */
@Composable
fun PlayerOverlay() {
    val isVisible by Player.isVisible.collectAsState()
    // While hidden, everything remembered below leaves the composition, so selectedTab is back at
    // 0 (videos) the next time the player shows.
    if (!isVisible) return
    val boxOffset by Player.boxOffset.collectAsState()
    val videoWidth by Player.videoWidth.collectAsState()
    val videoHeight by Player.videoHeight.collectAsState()
    // Kept as a State rather than a delegated value, so FormatRow and DownloadAction receive the
    // holder and can read details.value at the time they use it.
    val details = Player.details.collectAsState()
    val formats by Player.formats.collectAsState()
    val formatsAudio by Player.formatsAudio.collectAsState()
    val isPlaying by Player.isPlaying.collectAsState()
    val isBuffering by Player.isBuffering.collectAsState()
    val isError by Player.isError.collectAsState()
    // 0 lists the video formats; any other value lists the audio formats.
    val selectedTab = remember { mutableStateOf(0) }
    val coroutineScope = rememberCoroutineScope()

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Reruns only when the constraints change. The full-size video keeps a 16:9 shape, so a
        // width of 360 gives a height of 202.5.
        LaunchedEffect(maxWidth, maxHeight) {
            Player.setScreenWidth(maxWidth.value)
            Player.setScreenHeight(maxHeight.value)
            Player.setInitialVideoHeight(maxWidth.value * 9 / 16)
        }
        // Only mini mode narrows the video.
        val isMini = videoWidth < maxWidth.value
        Column(
            modifier = Modifier
                .offset(y = boxOffset)
                .fillMaxWidth()
                .then(if (isMini) Modifier.height(videoHeight.dp) else Modifier.fillMaxHeight())
                .background(Color.White)
                .pointerInput(Unit) { detectPlayerDrag() }
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.size(videoWidth.dp, videoHeight.dp).background(Color.Black)) {
                    // AndroidView calls the factory once to create the view, then calls the
                    // updater after that and again whenever state it reads changes.
                    AndroidView(factory = PlayerViewFactory, modifier = Modifier.fillMaxSize(), update = PlayerViewUpdater)
                    // The spinner and the error text are drawn over the video and can both show at
                    // once.
                    if (isBuffering) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    if (isError) Text("Playback error", color = Color.White, modifier = Modifier.align(Alignment.Center))
                }
                if (isMini) {
                    // weight(1f) gives the title whatever width the video and the controls leave.
                    Text(details.value?.title ?: "", modifier = Modifier.weight(1f).padding(5.dp), fontSize = 12.sp, maxLines = 2)
                    PlayerControls(isPlaying)
                }
            }
            if (!isMini) {
                Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(details.value?.title ?: "", fontSize = 16.sp, maxLines = 2)
                        Text("${details.value?.author} • ${details.value?.viewCount} views", color = Color(0xFF666666), fontSize = 12.sp)
                    }
                    PlayerControls(isPlaying)
                }
                // PlayerTabs returns a composable, which is called right away in the tab slot.
                TabRow(selectedTabIndex = selectedTab.value) { PlayerTabs(selectedTab)() }
                val rows = if (selectedTab.value == 0) formats else formatsAudio
                // The overlay spans the whole height, including the bottom navigation's area, so
                // this padding lifts the last rows above it.
                LazyColumn(modifier = Modifier.padding(bottom = 56.dp)) {
                    // Keys must be unique within the list, so every row needs its own itag; a row
                    // with no meta gets the key 0.
                    items(
                        rows.size,
                        key = ItemKeyLookup({ (it as YtFile).meta?.itag ?: 0 }, rows),
                        contentType = ItemContentTypeLookup(NullItemContentType, rows)
                    ) { i ->
                        FormatRow(rows[i], coroutineScope, details)
                    }
                }
            }
        }
    }
}

@Composable
private fun PlayerControls(isPlaying: Boolean) {
    // Pause goes straight to Player.player, while play goes through Player.play(); the isPlaying
    // value passed in picks both the icon and the action.
    FaButton(if (isPlaying) Fa.pause else Fa.play) {
        if (isPlaying) Player.player.pause() else Player.play()
    }
    FaButton(Fa.x_mark, ClosePlayerAction)
}

/**
 * A format's label (NoSoundVideoFormats marked as silent), its size and its download button.
 */
@Composable
private fun FormatRow(format: YtFile, coroutineScope: CoroutineScope, details: State<VideoMeta?>) {
    val itag = format.meta?.itag
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // An itag missing from FormatsMap shows as its number, or as "null" when there is no meta;
        // an itag in NoSoundVideoFormats gets " (no sound)" added.
        Text((FormatsMap[itag] ?: "$itag") + if (itag in NoSoundVideoFormats) " (no sound)" else "", modifier = Modifier.weight(1f))
        // An unknown size shows as 0.00B.
        Text(humanReadableSpeed(format.filesize ?: 0L), color = Color(0xFF666666), fontSize = 12.sp)
        FaButton(Fa.download, DownloadAction(coroutineScope, format, details))
    }
}

@Composable
private fun FaButton(icon: String, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // faFont is what makes the Fa characters show as icons.
        Text(icon, color = Color.Black, fontFamily = faFont)
    }
}
