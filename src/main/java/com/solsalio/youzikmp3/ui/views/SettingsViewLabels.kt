/*
 * Provides a RowScope composable lambda that draws the fixed text CHANGE, usable as row content.
 */
package com.solsalio.youzikmp3.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object SettingsViewLabels {
  internal val changeLabel: @Composable RowScope.() -> Unit = {
    Text(text = "CHANGE")
  }
}
