package com.solsalio.youzikmp3.ui.player

import androidx.media3.ui.PlayerView

/**
 * AndroidView update callback – reattaches the player after recomposition.
 */
internal object PlayerViewUpdater : (PlayerView) -> Unit {
    override fun invoke(playerView: PlayerView) {
        // Reassigned on every update, so the view follows whatever Player.player currently holds.
        playerView.player = Player.player
    }
}
