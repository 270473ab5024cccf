/*
 * Fetches pages through Client and returns trending videos, search suggestions or search results.
 * Trending and search pages are parsed by Parser.parseVideos, and suggestions are read as a JSON
 * array with Gson. getSugests and getSearch catch every exception and return an empty list, while
 * getTrendingVideos lets fetch and parse errors propagate.
 */
package com.solsalio.youzikmp3.utils.youtube

import com.google.common.reflect.TypeToken
import com.google.gson.GsonBuilder
import com.belnotor.kotlinyoutubeextractor.YTExtractor
import com.solsalio.youzikmp3.utils.youtube.models.VideoResultModel
import java.net.URLEncoder
import javax.inject.Inject

class YouTube @Inject constructor(
    private val extractor: YTExtractor
){
    private val client = Client()

    suspend fun getTrendingVideos(): List<VideoResultModel> {
        return Parser.parseVideos(client.getUrlStringContent(Urls.TRENDING.url))
    }
    suspend fun getSugests(query: String): List<String> {
        try {
            // The response is a raw JSON array; its second element holds the suggestions.
            val arr =GsonBuilder().create().fromJson(client.getUrlStringContent(Urls.SUGEST.url + URLEncoder.encode(query,"utf-8")),object: TypeToken<java.util.ArrayList<Any>>(){}.type) as ArrayList<*>
            // A response shorter than two elements, or whose second element is not a list, throws
            // and falls through to the empty result.
            return (arr[1] as ArrayList<String>).toList()
        }catch (ignored: Exception) { }
        return listOf()
    }
    suspend fun getSearch(query: String):List<VideoResultModel> {
        try {
            return Parser.parseVideos(client.getUrlStringContent(Urls.SEARCH.url + URLEncoder.encode(query,"utf-8")))
        }catch (ignored: Exception) {
        }
        return listOf()
    }

}
