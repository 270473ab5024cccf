package com.solsalio.youzikmp3.ui.player

import android.util.Log
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Drag gesture detection for the player overlay.
 */
internal suspend fun PointerInputScope.detectPlayerDrag() {
    // Only vertical movement is forwarded, in dp. Consuming each change keeps enclosing
    // scrollables from also handling the drag.
    detectDragGestures(
        onDragEnd = {
            Log.d("EEE", "DRAG END")
            Player.onDragEnd()
        },
        onDrag = { change, dragAmount ->
            change.consume()
            Player.onDrag(dragAmount.y.toDp().value)
        }
    )
}
