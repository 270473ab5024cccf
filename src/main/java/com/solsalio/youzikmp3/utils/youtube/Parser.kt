package com.solsalio.youzikmp3.utils.youtube

import com.solsalio.youzikmp3.utils.youtube.models.VideoResultModel
import org.json.JSONObject

class Parser {

    companion object {
        /**
         * Greedy and line-bound: the capture runs to the last ";<" on the same line as the
         * assignment.
         */
        private val videosPattern = Regex("var ytInitialData = (.*);<")
        fun parseVideos(html: String): List<VideoResultModel> {
            val body = videosPattern.find(html)
            val vres = mutableListOf<JSONObject>()
            val res = mutableListOf<VideoResultModel>()
            if (body != null) {
                var jObj =JSONObject(body.groupValues[1])
                // Throws if "contents" is missing; this is not caught here, so callers see the
                // exception.
                jObj =jObj.getJSONObject("contents")
                searchJSONObject(jObj,vres)
            }
            // An entry without "videoId" is dropped; every other missing field becomes "".
            for (map in vres) {
                try {
                    res.add(
                        VideoResultModel(
                            id=map.getString("videoId"),
                            title=getTitle(map),
                            viewCount=getViewCount(map),
                            thumb=getThumb(map),
                            duration=getDuration(map),
                            author =getAuthor(map),
                            authorImgUrl=getAuthorImgUrl(map),
                            publishedAt=getPublishedAt(map),
                        )
                    )
                }catch (ignored: Exception) {
                }
            }
            return res
        }
    }



}
