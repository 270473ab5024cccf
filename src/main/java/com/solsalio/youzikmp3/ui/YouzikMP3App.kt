/*
 * Builds the root screen: a themed Scaffold with a three-route bottom bar, a snackbar host and
 * AppNavHost for the chosen route. Messages in SnackbarService.currentMessage are shown one at a
 * time, then cleared. On first composition it asks for storage write permission if denied. The
 * bottom bar and AppNavHost share one nav controller, which the bar reads to mark the selected tab
 * and drives on taps.
 */
package com.solsalio.youzikmp3.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.ActivityCompat
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.solsalio.youzikmp3.services.SnackbarService
import com.solsalio.youzikmp3.ui.navigation.Routes
import com.solsalio.youzikmp3.ui.player.Player
import com.solsalio.youzikmp3.ui.theme.YouzikMP3Theme
import com.solsalio.youzikmp3.utils.faFont

@Composable
fun YouzikMP3App() {
  val context = LocalContext.current
  val currentMessage = SnackbarService.currentMessage
  val scope = rememberCoroutineScope()
  val snackbarHostState = remember { SnackbarHostState() }


  // Keying on the message restarts the effect only for a new message; showSnackbar suspends until
  // dismissed, so clearing afterwards lets the next message show.
  currentMessage.value?.let {
    LaunchedEffect(it) {
      snackbarHostState.showSnackbar(currentMessage.value!!)
      SnackbarService.currentMessage.value = null
    }
  }

  // Runs once while the screen stays composed, because the key never changes. The cast below
  // requires the context to be an Activity.
  LaunchedEffect(true) { //onstart page
    if (ActivityCompat.checkSelfPermission(
        context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
      ) == PackageManager.PERMISSION_DENIED
    ) {
      ActivityCompat.requestPermissions(
        context as Activity,
        arrayOf(
          Manifest.permission.WRITE_EXTERNAL_STORAGE
        ),
        23
      )
    }
  }

  YouzikMP3Theme {
    val navController = rememberNavController()
    val items = listOf(
      Routes.HOME,
      Routes.DOWNLOADS,
      Routes.SHORTS,
    )


    Scaffold(bottomBar = {
      BottomNavigation(
        backgroundColor = Color(0xFFCB072B)
      ) {
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // Null until the graph has a destination, so no tab shows as selected then.
        val currentRoute = navBackStackEntry?.destination?.route
        items.forEach {
          BottomNavigationItem(
            selected = currentRoute == it.id,
            onClick = {
              navController.navigate(it.id) {
                // Called on every tab tap, as the options builder runs.
                Player.enableMiniMode()
                // Popping to the start destination with saved state, plus single top and restore
                // state, keeps one copy of each tab and restores a tab's earlier state when
                // reselected.
                popUpTo(navController.graph.startDestinationId) {
                  saveState = true
                }
                launchSingleTop = true
                restoreState = true
              }
            },
            icon = { Text(text = it.icon, color = Color.White, fontFamily = faFont) },
            selectedContentColor = Color.Yellow,
            unselectedContentColor = Color.Blue
          )
        }
      }
    }, snackbarHost = {
      SnackbarHost(snackbarHostState) { data ->
        Snackbar(
          containerColor = Color.DarkGray,
          contentColor = Color.LightGray,
          actionColor = Color.Yellow, snackbarData = data
        )
      }
    }, content = { paddingValues -> AppNavHost(navController, paddingValues) })
  }
}
