/*
 * Serializable closing settings: a timeout, with opacity and size both defaulting to 1.
 */
package co.dorvobex.interstitial

import java.io.Serializable

internal data class ClosingSettings(
    val timeout: Int,
    val opacity: Float = 1f,
    val sizePercent: Float = 1f,
) : Serializable
