/*
 * Wraps content in MaterialTheme with a fixed dark or light colour scheme and the shared
 * Typography, and colours the system status bar to match.
 */
package com.solsalio.youzikmp3.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val DarkColorScheme = darkColorScheme(
    primary = Purple80,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    primary = Color(0xFF000000),
    onPrimary = Color.White,
    secondary = Color(0xFF000000),
    onSecondary = Color.White,
    tertiary = Color(0xFF000000),
    onTertiary = Color.White,

    background = Color(0xFFFFFBFE),
    onBackground = Color(0xFF1C1B1F),
    surface = Color(0xFFCB072B),
    onSurface = Color(0xFF1C1B1F)
)

@Composable
fun YouzikMP3Theme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // The choice depends only on darkTheme; the dynamicColor parameter plays no part in it.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme


    val view = LocalView.current
    // Edit mode (layout previews) skips the window changes, since there is no Activity window to
    // change there.
    if (!view.isInEditMode) {
        // Runs after every successful composition, so the status bar follows the current scheme.
        // The cast fails if the view's context is not an Activity.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.primary.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
