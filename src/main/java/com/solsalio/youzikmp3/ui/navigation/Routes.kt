package com.solsalio.youzikmp3.ui.navigation

/**
 * Ids must be unique and match those registered in NavGraph.
 */
object Routes {
    val HOME = RouteObj("home", "\uf002")
    val SHORTS = RouteObj("shorts", "\uf013")
    val DOWNLOADS = RouteObj("downloads", "\uf019")
}
