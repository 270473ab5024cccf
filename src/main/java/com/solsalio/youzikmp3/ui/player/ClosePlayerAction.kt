package com.solsalio.youzikmp3.ui.player

/**
 * Close button action – closes the player.
 */
internal object ClosePlayerAction : () -> Unit {
    /**
     * A single object instance, so the same callback is passed on every recomposition.
     */
    override fun invoke() {
        Player.closePlayer()
    }
}
