/*
 * Tests the coroutine helpers on OkHttp calls, their retry loop, the metrics upload and the
 * headers the client provider adds. Most tests build a client whose interceptor answers or throws
 * without touching the network, passing it the next value of the shared counter, so an assertion
 * can tell which attempt produced a response. The retry tests run under runTest, whose virtual
 * clock lets currentTime add up the delays between attempts without real waiting. The metrics test
 * points the request at a local HttpServer instead, and the header test uses the provider's own
 * client with one interceptor appended.
 */
@file:OptIn(ExperimentalCoroutinesApi::class)

package co.dorvobex.network

import android.app.Application
import android.webkit.WebSettings
import androidx.test.core.app.ApplicationProvider
import co.dorvobex.data.MetricsDataSourceImpl
import co.dorvobex.data.Storage
import co.dorvobex.di.contextprovider.ContextProviderImpl
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.util.Locale
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.*
import kotlinx.coroutines.test.*
import okhttp3.*
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class) // WebSettings
@Config(application = Application::class)
class NetworkTest {
    /**
     * Numbers the attempts across every client built in one test; JUnit makes a new instance for
     * each test, so the first attempt in each test gets 1.
     */
    private val calls = AtomicInteger()
    /**
     * None of the interceptors used with this request proceed down the chain, so this address is
     * never contacted.
     */
    private val request = Request.Builder().url("https://adnetwork.example/x").build()

    /** Answers without network; header "n" is the call's number. */
    private fun Interceptor.Chain.reply(code: Int, n: Int = 0) = Response.Builder().request(request())
        .protocol(Protocol.HTTP_1_1).code(code).message("m").header("n", "$n").body("body$n".toResponseBody()).build()

    /**
     * An application interceptor that never calls proceed stands for the whole exchange; the
     * counter is bumped before the answer is built, so the answer sees its own attempt number.
     */
    private fun call(answer: (Interceptor.Chain, Int) -> Response) =
        OkHttpClient.Builder().addInterceptor { answer(it, calls.incrementAndGet()) }.build().newCall(request)

    @Test fun awaitGivesTheResponseOrTheIOException() = runTest {
        // First attempt, so n is 1 and the body is "body1".
        assertEquals("body1", call { c, n -> c.reply(200, n) }.await().body!!.string())
        // The second attempt is numbered 2, so the exception is "down2"; the assertion expects the
        // same type and message to come out of await.
        val e = runCatching { call { _, n -> throw IOException("down$n") }.await() }.exceptionOrNull()
        assertEquals("java.io.IOException: down2", e.toString())
    }

    @Test fun cancellingTheCoroutineCancelsTheCall() = runTest {
        // entered tells the test the interceptor is running on another thread; release holds it
        // there until after the cancel, so the cancel meets a call in flight.
        val (entered, release) = CountDownLatch(1) to CountDownLatch(1)
        val call = call { c, n -> entered.countDown(); release.await(); c.reply(200, n) }
        val job = launch { call.await() }
        // Starts the launched coroutine so await has really been called before the test blocks on
        // the latch.
        runCurrent()
        assertTrue(entered.await(5, TimeUnit.SECONDS))
        job.cancel()
        assertTrue(call.isCanceled())
        // Lets the parked interceptor thread finish instead of waiting forever.
        release.countDown()
    }

    /**
     * Attempts 1 and 2 get 503 and attempt 3 gets 404, the first code for which the condition
     * holds; that 404 is returned after exactly three calls.
     */
    @Test fun retriesUntilTheConditionHolds() = runTest {
        val r = call { c, n -> c.reply(if (n < 3) 503 else 404, n) }
            .awaitWithRetries { retryCondition = RetryCondition.Custom { it.code != 503 } }
        assertEquals(404, r.code)
        assertEquals(3, calls.get())
    }

    /**
     * retryCount 3 means one first call plus three retries, and header n shows the fourth response
     * is the one returned.
     */
    @Test fun givesUpWithTheLastResponseAfterLinearDelays() = runTest {
        val r = call { c, n -> c.reply(503, n) }
            .awaitWithRetries { retryCount = 3; initialInterval = 1000; retryDelay = RetryDelay.Linear }
        assertEquals("4", r.header("n"))
        assertEquals(4, calls.get())
        // The three waits are 0, 1000 and 2000 virtual ms, so the linear delay starts at zero and
        // grows by initialInterval per retry.
        assertEquals(0L + 1000 + 2000, currentTime)
    }

    /**
     * retryCount 2 gives three attempts; after the last one fails, its IOException ("down3") is
     * rethrown.
     */
    @Test fun rethrowsTheLastIOExceptionAfterExponentialDelays() = runTest {
        val e = runCatching {
            call { _, n -> throw IOException("down$n") }
                .awaitWithRetries { retryCount = 2; initialInterval = 100; retryDelay = RetryDelay.Exponential }
        }.exceptionOrNull()
        assertEquals("java.io.IOException: down3", e.toString())
        // The two exponential waits are 100 then 200 ms: they start at initialInterval and double.
        assertEquals(100L + 200, currentTime)
    }

    @Test fun sendMetricsPostsTheJsonAndReturnsTheBody() = runTest {
        val got = mutableListOf<String>()
        // Port 0 lets the system choose a free port, read back later from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") {
            got += "${it.requestMethod} ${it.requestURI} ${it.requestHeaders["Content-Type"]} " +
                it.requestBody.readBytes().decodeToString()
            // The length 2 matches the "ok" body written next.
            it.sendResponseHeaders(200, 2)
            it.responseBody.use { out -> out.write("ok".toByteArray()) }
        }
        server.start()
        try {
            var host: String? = null
            // The data source builds its own URL; this interceptor records its host and sends the
            // request to the local server over plain http instead.
            val client = OkHttpClient.Builder().addInterceptor { c ->
                val url = c.request().url.also { host = it.host }
                c.proceed(c.request().newBuilder()
                    .url(url.newBuilder().scheme("http").host("127.0.0.1").port(server.address.port).build()).build())
            }.build()
            val json = JSONObject("""{"event":"install"}""")
            assertEquals("ok", MetricsDataSourceImpl(client).sendMetrics(json))
            assertEquals("adnetwork.example", host)
            // One request only: a POST to /inapp/metrics with a JSON content type and exactly the
            // JSON's text as body.
            assertEquals(listOf("POST /inapp/metrics [application/json; charset=utf-8] $json"), got)
        } finally {
            // In finally so a failed assertion does not leave the port bound for later tests.
            server.stop(0)
        }
    }

    @Test fun addsTheHeadersWithTheStoredOrElseDefaultUserAgent() {
        val app: Application = ApplicationProvider.getApplicationContext()
        var stored: String? = "Custom/1.0"
        val seen = mutableListOf<List<String?>>()
        // customUserAgent reads the local variable on each access, so changing stored changes what
        // the client sees.
        val storage = object : Storage { override val customUserAgent get() = stored }
        // newBuilder keeps the provider's interceptors and addInterceptor appends this one after
        // them, so it sees the headers they have already set.
        val client = OkHttpClientProvider().provide(ContextProviderImpl().apply { tryInit(app) }, storage)
            .newBuilder().addInterceptor { c ->
                seen += listOf("Content-Type", "Accept-Language", "User-Agent").map { c.request().header(it) }
                // Answers in place of the network.
                c.reply(200)
            }.build()
        client.newCall(request).execute().close()
        stored = null // read per request: the default applies now
        client.newCall(request).execute().close()
        // Accept-Language is expected to be the default locale's tag, such as en-US.
        val lang = Locale.getDefault().toLanguageTag()
        assertEquals(listOf(listOf("application/json", lang, "Custom/1.0"),
            listOf("application/json", lang, WebSettings.getDefaultUserAgent(app))), seen)
    }
}
