/*
 * Builds a PlayerView that fills its parent and is bound to the shared Player.player instance.
 */
package com.solsalio.youzikmp3.ui.player

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.ui.PlayerView

/**
 * Factory for creating the [PlayerView] instance inside the AndroidView.
 */
internal object PlayerViewFactory : (Context) -> PlayerView {
    override fun invoke(ctx: Context): PlayerView =
        PlayerView(ctx).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Attached at creation; the update callback in PlayerViewUpdater reattaches the same
            // reference later.
            player = Player.player
        }
}
