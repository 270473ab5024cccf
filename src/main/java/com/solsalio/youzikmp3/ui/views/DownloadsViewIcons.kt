package com.solsalio.youzikmp3.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.solsalio.youzikmp3.utils.Fa
import com.solsalio.youzikmp3.utils.faFont

object DownloadsViewIcons {
  /**
   * Each lambda draws one icon at 11.sp. The Fa characters show as icons only when drawn with
   * faFont, so keep fontFamily set.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Text(
      text = Fa.x_mark,
      color = Color.White,
      fontSize = 11.sp,
      fontFamily = faFont
    )
  }

  internal val trashIcon: @Composable () -> Unit = {
    Text(
      text = Fa.trash,
      color = Color(0xFFDDDDDD),
      fontSize = 11.sp,
      fontFamily = faFont
    )
  }

  internal val trashCanIcon: @Composable () -> Unit = {
    Text(
      text = Fa.trash_can,
      color = Color(0xFFEFEFEF),
      fontSize = 11.sp,
      fontFamily = faFont
    )
  }
}
