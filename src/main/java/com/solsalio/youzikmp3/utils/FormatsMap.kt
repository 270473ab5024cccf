/*
 * Maps numeric format codes to labels giving container and quality; NoSoundVideoFormats picks
 * seven of the video codes, leaving out 18, 22 and 308.
 */
package com.solsalio.youzikmp3.utils

val FormatsMap = mapOf(
    18 to "MP4 360p",
    22 to "MP4 720p",
    137 to "MP4 1080p",
    140 to "M4A",
    251 to "WEBM",
    271 to "WEBM 1440p",
    272 to "WEBM 4320p",
    302 to "WEBM 720p 60fps",
    303 to "WEBM 1080p 60fps",
    308 to "WEBM 1440p 60fps",
    313 to "WEBM 2160p",
    315 to "WEBM 2160p 60fps",
)

val NoSoundVideoFormats = listOf(
    137,271,272,302,303,313,315
)
