package com.solsalio.youzikmp3.utils.youtube.models

/**
 * All fields except isLive are plain text; duration, view count and date are not parsed here.
 */
data class VideoResultModel(
    val id:String,
    val title:String,
    val duration:String,
    val thumb:String,
    val viewCount:String,
    val isLive:Boolean = false,
    val author:String,
    val authorImgUrl:String,
    val publishedAt:String
)
