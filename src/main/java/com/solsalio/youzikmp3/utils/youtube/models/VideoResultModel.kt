package com.solsalio.youzikmp3.utils.youtube.models

/**
 * All fields except IsLive are plain text; duration, view count and date are not parsed here.
 */
data class VideoResultModel(
    val Id:String,
    val Title:String,
    val Duration:String,
    val Thumb:String,
    val ViewCount:String,
    val IsLive:Boolean,
    val Author:String,
    val AuthorImgUrl:String,
    val PublishedAt:String
)
