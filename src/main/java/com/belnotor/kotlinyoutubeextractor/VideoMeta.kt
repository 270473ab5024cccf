package com.belnotor.kotlinyoutubeextractor

/**
 * A video's details as its watch page gives them.
 */
data class VideoMeta(
    val videoId: String,
    val title: String,
    val author: String,
    val viewCount: Long,
)
