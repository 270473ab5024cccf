/*
 * Defines a composable that draws only the fixed text SHORTS.
 */
package com.solsalio.youzikmp3.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun ShortsView() {
  Text("SHORTS")
}
