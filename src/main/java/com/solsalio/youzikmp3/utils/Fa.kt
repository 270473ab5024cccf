/*
 * Names single Unicode private-use characters used as icon glyphs, and faFont holds the icon font
 * they are drawn in.
 */
package com.solsalio.youzikmp3.utils

object Fa {
    /**
     * Each value is a one-character string, so it can be passed directly as text; hex case in the
     * escapes makes no difference.
     */
    const val download = "\uF019"
    const val reload = "\uf2f9"
    const val music = "\uf001"
    const val video = "\uf03d"
    const val gear = "\uf013"
    const val city = "\uf64f"
    const val globe = "\uf0ac"
    const val language = "\uf1ab"
    const val heart_plus = "\ue500"
    const val heart_minus = "\ue4ff"
    const val heart = "\uf004"
    const val chevron_down = "\uf078"
    const val backward_step = "\uf048"
    const val forward_step = "\uf051"
    const val play = "\uF04B"
    const val pause = "\uF04C"
    const val trash = "\uf1f8"
    const val x_mark = "\uf00d"
    const val volume_xmark = "\uf6a9"
    const val volume_low = "\uf026"
    const val volume_high = "\uf028"
    const val power_off = "\uf011"
    const val wave = "\uf83e"
    const val filter = "\uf0b0"
    const val magnifying_glass = "\uf002"
    const val circle_down = "\uf358"
    const val trash_can = "\uf2ed"
}

/**
 * The icon font from getFaFont, built once for every caller.
 */
val faFont = getFaFont()
