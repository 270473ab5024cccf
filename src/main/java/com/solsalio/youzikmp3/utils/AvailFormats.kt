/*
 * Format codes offered for video and audio, each a key of FormatsMap.
 */
package com.solsalio.youzikmp3.utils

val AvailFormatsVideo = listOf(18,22,137,271,272,302,303,308,313,315)
val AvailFormatsAudio = listOf(140,251)
