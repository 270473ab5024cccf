package com.solsalio.youzikmp3.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.solsalio.youzikmp3.utils.faFont

@Suppress("ObjectLiteralToLambda")
object `ComposableSingletons$DownloadsViewKt` {
  /**
   * Each lambda draws one icon at 11.sp. The escaped characters show as icons only when drawn with
   * faFont, so keep fontFamily set.
   */
  internal val lambda_1: @Composable () -> Unit = {
    androidx.compose.material3.Text(
      text = "\uf00d", // Close icon
      color = Color.White,
      fontSize = 11.sp,
      fontFamily = faFont
    )
  }

  internal val lambda_2: @Composable () -> Unit = {
    androidx.compose.material3.Text(
      text = "\uf1f8", // Trash icon
      color = Color(0xFFDDDDDD),
      fontSize = 11.sp,
      fontFamily = faFont
    )
  }

  internal val lambda_3: @Composable () -> Unit = {
    androidx.compose.material3.Text(
      text = "\uf2ed", // Trash can icon
      color = Color(0xFFEFEFEF),
      fontSize = 11.sp,
      fontFamily = faFont
    )
  }
}
