/*
 * Builds an OkHttpClient whose one interceptor adds the JSON content type, the device locale's
 * language tag and a user agent to every outgoing request.
 */
package co.dorvobex.network

import android.webkit.WebSettings
import co.dorvobex.data.Storage
import co.dorvobex.di.contextprovider.ContextProvider
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

internal class OkHttpClientProvider {
    fun provide(contextProvider: ContextProvider, storage: Storage): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // This runs on each request, so a custom agent stored later takes effect; with
                    // none stored, it falls back to the system WebView default agent.
                    val customUserAgent = storage.customUserAgent ?: WebSettings.getDefaultUserAgent(contextProvider.appContext)
                    val newRequest = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept-Language", Locale.getDefault().toLanguageTag())
                        .addHeader("User-Agent", customUserAgent)
                        .build()
                    return chain.proceed(newRequest)
                }
            })
            .build()
    }
}
