/*
 * Pairs a navigation route id with an icon string taken from Fa.
 */
package com.solsalio.youzikmp3.ui.navigation

data class RouteObj(val id: String, val icon: String)
