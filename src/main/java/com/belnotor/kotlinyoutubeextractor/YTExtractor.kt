package com.belnotor.kotlinyoutubeextractor

import android.util.Log
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Depth-first search returning the first String found under targetKey; a non-String value under
 * that key is searched into instead.
 */
fun findKeyInJson(json: Any, targetKey: String): String? {
    if (json is JSONObject) {
        json.keys().forEach {
            val value = json.opt(it) ?: return@forEach // 使用opt避免JSONException
            if (it == targetKey && value is String) {
                return value
            }
            if (value is JSONObject || value is JSONArray) {
                val result = findKeyInJson(value, targetKey)
                if (result != null) {
                    return result
                }
            }
        }
    } else if (json is JSONArray) {
        for (i in 0 until json.length()) {
            // Array elements are only descended into; bare strings inside arrays are never
            // matched.
            val value = json.opt(i) ?: continue // 使用opt避免JSONException
            if (value is JSONObject || value is JSONArray) {
                val result = findKeyInJson(value, targetKey)
                if (result != null) {
                    return result
                }
            }
        }
    }
    return null
}

fun logLongString(tag: String, str: String) {
    val maxLogSize: Int = 1000
    // Length 2500 runs i = 0..2: chunks 0-1000, 1000-2000 and 2000-2500.
    for (i in 0..str.length / maxLogSize) {
        val start = i * maxLogSize
        val end = (i + 1) * maxLogSize
        val chunk = str.substring(start, if (end > str.length) str.length else end)
        Log.d(tag, chunk)
    }
}

fun findJsonValueByKey(inputString: String, key: String): String? {
    // 创建正则表达式模式来匹配给定的key及其对应的值
    val pattern = """\"$key\":\"(.*?)\"""".toRegex()

    // 在输入字符串中搜索匹配的模式
    val matchResult = pattern.find(inputString)

    // 如果找到匹配项，返回对应的值；否则返回null
    return matchResult?.groups?.get(1)?.value
}

/**
 * Reads a video's watch page: its details and the files whose url is given in plain.
 */
class YTExtractor {
    private val client = OkHttpClient()
    private val playerResponsePattern = Regex("var ytInitialPlayerResponse = (\\{.*?\\});(?:var |</script>)")

    suspend fun extract(videoId: String): Pair<VideoMeta, List<YtFile>> = withContext(Dispatchers.IO) {
        val html = client.newCall(Request.Builder().url(WATCH_URL + videoId).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code $response")
            response.body!!.string()
        }
        val playerResponse = playerResponsePattern.find(html)?.groupValues?.get(1)
            ?: throw IOException("No player response for $videoId")
        val json = JSONObject(playerResponse)
        val details = json.getJSONObject("videoDetails")
        val meta = VideoMeta(
            videoId = findKeyInJson(details, "videoId") ?: videoId,
            title = findKeyInJson(details, "title") ?: "",
            author = findKeyInJson(details, "author") ?: "",
            viewCount = findKeyInJson(details, "viewCount")?.toLongOrNull() ?: 0L,
        )
        val files = mutableListOf<YtFile>()
        val streamingData = json.optJSONObject("streamingData")
        for (key in listOf("formats", "adaptiveFormats")) {
            val formats = streamingData?.optJSONArray(key) ?: continue
            for (i in 0 until formats.length()) {
                val format = formats.getJSONObject(i)
                // Formats whose url is ciphered carry no "url".
                val url = format.optString("url").ifEmpty { null } ?: continue
                val mimeType = format.optString("mimeType")
                val ext = if (mimeType.startsWith("audio/mp4")) "m4a" else mimeType.substringAfter('/').substringBefore(';')
                files.add(YtFile(Format(format.getInt("itag"), ext, key == "adaptiveFormats"), url, format.optString("contentLength").toLongOrNull()))
            }
        }
        meta to files
    }

    private companion object {
        const val WATCH_URL = "https://www.youtube.com/watch?v="
    }
}
