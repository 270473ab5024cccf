/*
 * Formats a byte count, or a rate when perSecond is true, in units that step by 1024.
 */
package com.solsalio.youzikmp3.utils

fun humanReadableSpeed(speed: Long, perSecond: Boolean = false): String {

    val units = if (perSecond)
        listOf("B/s", "KB/s", "MB/s", "GB/s", "TB/s")
    else
        listOf("B", "KB", "MB", "GB", "TB")

    var digitGroups = 0
    var rawspeed = speed.toDouble()

    // Example: 1536 divides once to 1.5 and prints "1.50KB"; the size check stops at TB, so bigger
    // values print above 1024 TB.
    while (rawspeed >= 1024 && (digitGroups < units.size - 1)) {
        rawspeed /= 1024
        digitGroups += 1
    }

    return String.format("%.2f%s",rawspeed,units[digitGroups])
}
