/*
 * Builds a one-member FontFamily from the bundled fa_solid_900 font resource.
 */
package com.solsalio.youzikmp3.utils

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.solsalio.youzikmp3.R

fun getFaFont(): FontFamily {
    return FontFamily(
        Font(R.font.fa_solid_900)
    )
}
