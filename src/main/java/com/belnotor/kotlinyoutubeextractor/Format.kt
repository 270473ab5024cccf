package com.belnotor.kotlinyoutubeextractor

/**
 * A file format: its itag, the extension its files take, and whether it is an adaptive (DASH)
 * stream, which holds only video or only audio.
 */
data class Format(val itag: Int, val ext: String, val isDashContainer: Boolean)
