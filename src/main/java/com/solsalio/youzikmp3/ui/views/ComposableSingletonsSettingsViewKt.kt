package com.solsalio.youzikmp3.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ObjectLiteralToLambda")
object `ComposableSingletons$SettingsViewKt` {
  /**
   * The RowScope receiver lets this label fill a Row-based content slot.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(text = "CHANGE")
  }
}
