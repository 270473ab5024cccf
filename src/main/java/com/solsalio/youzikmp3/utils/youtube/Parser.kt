/*
 * Turns a results page's HTML into VideoResultModel items. parseVideos cuts out the JSON assigned
 * to ytInitialData, passes its "contents" object to searchJSONObject to gather renderers, then
 * reads each field through the helpers below. Each helper returns an empty string when its path is
 * missing or has the wrong type, so only a missing videoId drops a renderer. A page without the
 * pattern gives an empty list, but malformed JSON or a missing "contents" key throws out of
 * parseVideos.
 */
package com.solsalio.youzikmp3.utils.youtube

import com.solsalio.youzikmp3.utils.youtube.models.VideoResultModel
import org.json.JSONObject

class Parser {

    companion object {
        /**
         * The greedy group runs to the last ";<" on the same line, because . does not match
         * newlines.
         */
        private val videosPattern = Regex("var ytInitialData = (.*);<")
        fun parseVideos(html: String): List<VideoResultModel> {
            val body = videosPattern.find(html)
            val renderers = mutableListOf<JSONObject>()
            val res = mutableListOf<VideoResultModel>()
            if (body != null) {
                var jObj =JSONObject(body.groupValues[1])
                jObj =jObj.getJSONObject("contents")
                searchJSONObject(jObj,renderers)
            }
            for (renderer in renderers) {
                try {
                    res.add(
                        VideoResultModel(
                            id=renderer.getString("videoId"),
                            title=getTitle(renderer),
                            viewCount=getViewCount(renderer),
                            thumb=getThumb(renderer),
                            duration=getDuration(renderer),
                            author =getAuthor(renderer),
                            authorImgUrl=getAuthorImgUrl(renderer),
                            publishedAt=getPublishedAt(renderer),
                        )
                    )
                }catch (ignored: Exception) {
                }
            }
            return res
        }
    }



}

fun getPublishedAt(obj: JSONObject): String {
        try {
            return obj.getJSONObject("publishedTimeText").getString("simpleText")
        }catch (ignored: Exception){}
        return ""
    }
fun getAuthorImgUrl(obj: JSONObject): String {
    try {
        val jobj =obj.getJSONObject("channelThumbnailSupportedRenderers")
            .getJSONObject("channelThumbnailWithLinkRenderer")
            .getJSONObject("thumbnail")
            .getJSONArray("thumbnails")
            .get(0)
        return (jobj as JSONObject).getString("url")
    }catch (ignored: Exception){}
    return ""
}
fun getAuthor(obj: JSONObject): String {
    try {
        // Only the first run is read, so a name split across several runs returns just its first
        // piece.
        return (obj.getJSONObject("ownerText").getJSONArray("runs").get(0) as JSONObject).getString("text")
    }catch (ignored: Exception){}
    return ""
}
fun getDuration(obj: JSONObject): String {
    try {
        return obj.getJSONObject("lengthText").getString("simpleText")
    }catch (ignored: Exception){}
    return ""
}
fun getThumb(obj: JSONObject): String {
    try {
        val arr = obj.getJSONObject("thumbnail").getJSONArray("thumbnails");
        // Uses the last thumbnail; an empty array throws and yields an empty string.
        return (arr.get(arr.length()-1) as JSONObject).getString("url")
    }catch (ignored: Exception){}
    return ""
}
fun getViewCount(obj: JSONObject): String {
    try {
        return obj.getJSONObject("shortViewCountText").getString("simpleText")
    }catch (ignored: Exception){}
    return ""
}
fun getTitle(obj: JSONObject): String {
    try {
        return (obj.getJSONObject("title").getJSONArray("runs").get(0) as JSONObject).getString("text")
    }catch (ignored: Exception){}
    return ""
}
