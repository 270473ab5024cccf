/*
 * Renders the player's two tabs from one shared MutableState index owned by the caller: tab 0
 * shows a playlist icon and tab 1 a queue icon. A click writes that tab's index into the state,
 * which triggers recomposition and moves the selection. Any value other than 0 or 1 leaves both
 * tabs unselected.
 */
package com.solsalio.youzikmp3.ui.player

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.QueueMusic
import androidx.compose.material.icons.rounded.PlaylistPlay
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Playlist/queue tab row with two tabs (playlist, queue). */
internal class PlayerTabs(private val selectedTabIndex: MutableState<Int>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Selection is read from the shared state on every recomposition, not kept locally.
        Tab(
            selected = (selectedTabIndex.value == 0),
            onClick = { selectedTabIndex.value = 0 },
            modifier = Modifier.padding(5.dp),
        ) {
            Icon(
                Icons.Rounded.PlaylistPlay,
                "TMP",
                Modifier.size(38.dp)
            )
        }

        Tab(
            selected = (selectedTabIndex.value == 1),
            onClick = { selectedTabIndex.value = 1 },
            modifier = Modifier.padding(10.dp),
        ) {
            Icon(
                Icons.AutoMirrored.Rounded.QueueMusic,
                "TMP",
                Modifier.size(38.dp)
            )
        }
    }
}
