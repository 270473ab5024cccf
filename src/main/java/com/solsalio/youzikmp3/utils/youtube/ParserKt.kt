package com.solsalio.youzikmp3.utils.youtube

import org.json.JSONObject

/**
 * Each getter returns "" when any step of its path is missing or of the wrong type.
 */
fun getPublishedAt(obj: JSONObject): String {
        try {
            return obj.getJSONObject("publishedTimeText").getString("simpleText")
        }catch (ignored: Exception){}
        return ""
    }
/**
 * Takes the first thumbnail, unlike getThumb.
 */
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
        // Takes the last entry. For three thumbnails, index 2 is used.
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
