/*
 * Defines the app's three navigation routes, each with its route id and icon.
 */
package com.solsalio.youzikmp3.ui.navigation

import com.solsalio.youzikmp3.utils.Fa

object Routes {
    val HOME = RouteObj("home", Fa.magnifying_glass)
    val SHORTS = RouteObj("shorts", Fa.gear)
    val DOWNLOADS = RouteObj("downloads", Fa.download)
}
