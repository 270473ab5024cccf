package com.solsalio.youzikmp3.utils.youtube

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class Client {
    private val http = OkHttpClient()

    /**
     * GETs the url off the main thread and returns its body; an unsuccessful answer throws
     * IOException.
     */
    suspend fun getUrlStringContent(url: String): String = withContext(Dispatchers.IO) {
        http.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Unexpected code $response")
            response.body!!.string()
        }
    }
}
