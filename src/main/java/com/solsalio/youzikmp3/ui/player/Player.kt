/*
 * Holds one shared ExoPlayer and the player screen's state in a companion object, published as
 * StateFlows for the UI to collect. The player field is lateinit, so initialize must run before
 * setSource, play or closePlayer. The listener turns ExoPlayer state changes into the isPlaying
 * and isBuffering flags. Vertical drags add up in totalDragAmount, which shrinks the video and
 * moves the box, and onDragEnd then snaps the box to full size or to mini size. Those snaps use
 * the screen sizes and the initial height, so the matching setters must be called first.
 */
package com.solsalio.youzikmp3.ui.player

import android.content.Context
import android.util.Log
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.belnotor.kotlinyoutubeextractor.VideoMeta
import com.belnotor.kotlinyoutubeextractor.YtFile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.media3.common.Player as Media3Player

class Player {
    companion object {
        /**
         * Maps playback states onto two flags: READY counts as playing only when playWhenReady is
         * set, and IDLE, ENDED and BUFFERING always clear isPlaying.
         */
        private val eventListener = object : Media3Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Media3Player.STATE_IDLE, Media3Player.STATE_ENDED -> {
                        _isPlaying.value = false
                        _isBuffering.value = false
                    }
                    Media3Player.STATE_BUFFERING -> {
                        _isPlaying.value = false
                        _isBuffering.value = true
                    }
                    Media3Player.STATE_READY -> {
                        _isPlaying.value = player.playWhenReady
                        _isBuffering.value = false
                    }
                }
            }

            // Copies the requested value into isPlaying whatever the current playback state is, so
            // isPlaying can turn true while buffering until the next state change.
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                super.onPlayWhenReadyChanged(playWhenReady, reason)
                _isPlaying.value = playWhenReady
            }
        }
        /**
         * Reading this before initialize throws UninitializedPropertyAccessException.
         */
        lateinit var player: ExoPlayer

        /**
         * Running vertical drag total, kept at zero or above; it also serves directly as the box
         * offset in dp.
         */
        private var totalDragAmount = 0f
        /**
         * Set from the sign of the latest drag delta only, and it decides which way onDragEnd
         * snaps.
         */
        private var lastDirectionWasUp = true
        private val miniPlayerHeight = 70f
        private val bottomNavigationHeight = 56f
        private var initialVideoHeight = 0f
        private var screenWidth = 0f
        private var screenHeight = 0f

        private val _isError: MutableStateFlow<Boolean> = MutableStateFlow(false)
        val isError: StateFlow<Boolean> = _isError

        private val _isBuffering: MutableStateFlow<Boolean> = MutableStateFlow(false)
        val isBuffering: StateFlow<Boolean> = _isBuffering

        private val _isPlaying: MutableStateFlow<Boolean> = MutableStateFlow(false)
        val isPlaying: StateFlow<Boolean> = _isPlaying

        private val _isVisible = MutableStateFlow(false)
        val isVisible: StateFlow<Boolean> = _isVisible

        private val _videoWidth = MutableStateFlow(0f)
        val videoWidth: StateFlow<Float> = _videoWidth

        private val _videoHeight = MutableStateFlow(0f)
        val videoHeight: StateFlow<Float> = _videoHeight

        private val _videoInfo: MutableStateFlow<VideoMeta?> = MutableStateFlow(null)
        val videoInfo: StateFlow<VideoMeta?> = _videoInfo

        private val _details: MutableStateFlow<VideoMeta?> = MutableStateFlow(null)
        val details: StateFlow<VideoMeta?> = _details

        private val _formats: MutableStateFlow<List<YtFile>> = MutableStateFlow(emptyList())
        val formats: StateFlow<List<YtFile>> = _formats

        private val _formatsAudio: MutableStateFlow<List<YtFile>> = MutableStateFlow(emptyList())
        val formatsAudio: StateFlow<List<YtFile>> = _formatsAudio

        private val _boxOffset = MutableStateFlow(0.dp)
        val boxOffset: StateFlow<Dp> = _boxOffset

        fun setIsVisible(visible: Boolean) {
            _isVisible.value = visible
        }

        fun setVideoWidth(width: Float){
            _videoWidth.value = width
        }

        fun setVideoHeight(height: Float){
            _videoHeight.value = height
        }

        fun setVideoInfo(newVideoInfo: VideoMeta){
            _videoInfo.value = newVideoInfo
        }

        fun setDetails(det: VideoMeta){
            _details.value = det
        }

        fun setFormats(fs: List<YtFile>){
            _formats.value = fs
        }

        fun setFormatsAudio(fs: List<YtFile>){
            _formatsAudio.value = fs
        }

        fun setBoxOffset(value: Dp){
            _boxOffset.value = value
        }

        /**
         * Builds the player and attaches the listener; this must happen before any other call that
         * touches player.
         */
        fun initialize(context: Context) {
            player = ExoPlayer.Builder(context).build()
            player.addListener(eventListener)
        }

        /**
         * Replaces the current item and prepares it without starting playback, so play must
         * follow. Exceptions are caught and raise isError.
         */
        fun setSource(url: String) {
            try {
                val mediaItem: MediaItem = MediaItem.fromUri(url);
                player.setMediaItem(mediaItem);
                player.prepare()
            } catch (e: Exception) {
                _isError.value = true
                Log.d("EEE", "Source error url = $url")
                Log.d("EEE", e.message.toString())
            }
        }

        fun play() {
            player.play()
        }

        /**
         * Worked example with initialVideoHeight 240: deltas +30 then +60 give a total of 90, an
         * offset of 90.dp and a height of 240 - 90/3 = 210. Height falls one unit for every three
         * of drag and never goes below 70. Dragging back above the start clamps the total at 0.
         */
        fun onDrag(y: Float) {
            totalDragAmount += y
            if (totalDragAmount < 0f) {
                totalDragAmount = 0f
            }
            lastDirectionWasUp = y < 0f
            setBoxOffset(totalDragAmount.dp)
            var h = initialVideoHeight - totalDragAmount / 3
            if (h < miniPlayerHeight) {
                h = miniPlayerHeight
            }
            _videoHeight.value = h
        }

        /**
         * Example with screenHeight 800 and a last delta downward: the offset snaps to 800 - 70 -
         * 56 = 674 and the video becomes mini sized. If the total is 0, as after a zero delta at
         * the top, the sizes stay as they are.
         */
        fun onDragEnd() {
            if (lastDirectionWasUp) {
                totalDragAmount = 0f
                _videoHeight.value = initialVideoHeight
                _videoWidth.value = screenWidth
            } else {
                if(totalDragAmount>0f){
                    totalDragAmount = screenHeight-miniPlayerHeight-bottomNavigationHeight
                    _videoHeight.value = miniPlayerHeight
                    _videoWidth.value = 123.9f
                }
            }
            setBoxOffset(totalDragAmount.dp)
        }

        /**
         * Also updates the live height; this value is what onDragEnd and enableNormalMode restore,
         * and it defaults to 0 if never set.
         */
        fun setInitialVideoHeight(height: Float) {
            initialVideoHeight = height
            setVideoHeight(height)
        }
        fun setScreenHeight(height: Float){
            screenHeight = height
        }
        /**
         * Also resets the current video width, and it is the width that the full-size snaps
         * restore.
         */
        fun setScreenWidth(width: Float){
            screenWidth = width
            _videoWidth.value = width
        }

        /**
         * Does the same as the downward branch of onDragEnd, without needing a drag.
         */
        fun enableMiniMode(){
            totalDragAmount = screenHeight-miniPlayerHeight-bottomNavigationHeight
            _videoHeight.value = miniPlayerHeight
            _videoWidth.value = 123.9f
            setBoxOffset(totalDragAmount.dp)
        }

        fun enableNormalMode(){
            totalDragAmount = 0f
            _videoHeight.value = initialVideoHeight
            _videoWidth.value = screenWidth
            setBoxOffset(totalDragAmount.dp)
        }

        /**
         * Hides the box and pauses, but keeps the media item, so a later play resumes the same
         * source.
         */
        fun closePlayer(){
            _isVisible.value = false
            player.pause()
        }
    }
}
