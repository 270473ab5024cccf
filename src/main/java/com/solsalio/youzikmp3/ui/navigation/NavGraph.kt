/*
 * Builds the navigation host, which maps each route id from Routes to its screen. The start route
 * defaults to home, and the controller defaults to one remembered across recompositions.
 */
package com.solsalio.youzikmp3.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.solsalio.youzikmp3.ui.views.DownloadsView
import com.solsalio.youzikmp3.ui.views.HomeView
import com.solsalio.youzikmp3.ui.views.SettingsView

@Composable
fun NavGraph(
    navController: NavHostController = rememberNavController(),
    startRoute: String = Routes.HOME.id
) {
    // startRoute must match one of the three route ids registered below, or the host has no start
    // destination.
    NavHost(
        navController = navController,
        startDestination = startRoute
    ) {
        composable(Routes.HOME.id) {
            HomeView()
        }
        composable(Routes.DOWNLOADS.id) {
            DownloadsView()
        }
        // The "shorts" route hosts the settings screen
        composable(Routes.SHORTS.id) {
            SettingsView()
        }
    }
}
