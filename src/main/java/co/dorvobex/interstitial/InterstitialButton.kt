/*
 * Serializable button with required text plus an optional target URL and colour strings.
 */
package co.dorvobex.interstitial

import java.io.Serializable

internal data class InterstitialButton(
    val text: String,
    val targetUrl: String? = null,
    val textColor: String? = null,
    val backgroundColor: String? = null,
) : Serializable
