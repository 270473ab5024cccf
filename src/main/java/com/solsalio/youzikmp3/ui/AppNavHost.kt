package com.solsalio.youzikmp3.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.solsalio.youzikmp3.ui.navigation.NavGraph
import com.solsalio.youzikmp3.ui.player.PlayerOverlay

/**
 * The screens inside the Scaffold's padding, with the player overlay over them; the overlay
 * takes the whole height so its mini mode sits just above the bottom navigation.
 */
@Composable
fun AppNavHost(navController: NavHostController, paddingValues: PaddingValues) {
    Box(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.padding(paddingValues)) {
            NavGraph(navController)
        }
        PlayerOverlay()
    }
}
