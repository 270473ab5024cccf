package com.solsalio.youzikmp3.config

/**
 * Keys of the values kept in SharedDataConfig.
 */
object SharedProps {
    const val downloadFolder = "downloadFolder"
}
