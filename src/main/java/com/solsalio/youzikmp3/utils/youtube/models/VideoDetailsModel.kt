/*
 * Bundles one VideoMeta with its list of Format entries into a single data-class value.
 */
package com.solsalio.youzikmp3.utils.youtube.models

import com.belnotor.kotlinyoutubeextractor.Format
import com.belnotor.kotlinyoutubeextractor.VideoMeta

data class VideoDetailsModel(val details: VideoMeta, val formats: List<Format>)
