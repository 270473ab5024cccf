// Stand-in for www.youtube.com (https, port 443) and suggestqueries.google.com (http, port 80),
// used by the tests and the start command. The names are mapped to 127.0.0.1 by
// -Djdk.net.hosts.file=stubs/hosts, and its certificate is trusted through
// -Djavax.net.ssl.trustStore=stubs/stub.p12. Every page is computed from stubs/catalogue.json,
// and the thumbnails and channel pictures are placeholder images, one solid colour per video.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.Security
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StubServer {
    private const val BASE = "https://www.youtube.com"
    private val PASS = "stubpass".toCharArray()

    /** The videos of stubs/catalogue.json (id, title, author, views, published, duration, lengthSeconds, trending, formats). */
    val catalogue: List<JSONObject> by lazy {
        val array = JSONArray(File("stubs/catalogue.json").readText())
        List(array.length()) { array.getJSONObject(it) }
    }

    /** Starts both servers once per JVM, whatever class loader calls it. */
    fun start() {
        synchronized(System.getProperties()) {
            if (System.getProperty("stubs.started") != null) return
            catalogue
            val pool = Executors.newFixedThreadPool(16)
            HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0).apply {
                createContext("/") { handle(it) }
                executor = pool
                start()
            }
            val keys = KeyStore.getInstance("PKCS12").apply { File("stubs/stub.p12").inputStream().use { load(it, PASS) } }
            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASS) }
            val ssl = SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
            // Robolectric puts Conscrypt before the JDK's providers, and the JDK's TLS engine can't
            // set up its curves through it: that is done once here, with the JDK's providers first.
            val early = Security.getProviders().takeWhile { it.name != "SUN" }
            early.forEach { Security.removeProvider(it.name) }
            try {
                ssl.createSSLEngine()
            } finally {
                early.forEachIndexed { i, provider -> Security.insertProviderAt(provider, i + 1) }
            }
            HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
                httpsConfigurator = HttpsConfigurator(ssl)
                createContext("/") { handle(it) }
                executor = pool
                start()
            }
            System.setProperty("stubs.started", "true")
        }
    }

    /** Bytes [from, to) of the file served for (id, itag). */
    fun fileBytes(id: String, itag: Int, from: Long, to: Long): ByteArray {
        val seed = (id + itag).hashCode()
        return ByteArray((to - from).toInt()) { (((from + it) * 31 + seed) and 0xffL).toByte() }
    }

    fun mimeType(itag: Int): String = when (itag) {
        18, 22 -> "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\""
        137 -> "video/mp4; codecs=\"avc1.640028\""
        140 -> "audio/mp4; codecs=\"mp4a.40.2\""
        251 -> "audio/webm; codecs=\"opus\""
        else -> "video/webm; codecs=\"vp9\""
    }

    private fun handle(ex: HttpExchange) {
        try {
            // While stubs.fail is "true" every path gets a plain-text 500; the real hosts have no
            // such switch.
            if (System.getProperty("stubs.fail") == "true") return send(ex, 500, "text/plain", "stub failure")
            if (ex.requestURI.path != "/videoplayback") stall()
            val q = query(ex.requestURI.rawQuery)
            when (ex.requestURI.path) {
                "/feed/trending" -> page(ex, "ytInitialData", listPage(catalogue.filter { it.getBoolean("trending") }))
                "/results" -> page(ex, "ytInitialData", listPage(matching(q["search_query"])))
                "/complete/search" -> {
                    stall("stubs.stallQuery", q["q"])
                    val titles = JSONArray(matching(q["q"]).map { it.getString("title") })
                    send(ex, 200, "application/json; charset=utf-8", JSONArray().put(q["q"] ?: "").put(titles).toString())
                }
                "/watch" -> find(q["v"])?.let { page(ex, "ytInitialPlayerResponse", player(it)) } ?: send(ex, 404, "text/plain", "no such video")
                "/videoplayback" -> playback(ex, q)
                else -> Regex("/vi/([^/]+)/(\\w+)\\.jpg").matchEntire(ex.requestURI.path)
                    ?.takeIf { find(it.groupValues[1]) != null }?.let { image(ex, it.groupValues[1], it.groupValues[2]) }
                    ?: send(ex, 404, "text/plain", "not found")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ex.close()
        }
    }

    /**
     * While the property stubs.stall is "true", pages wait before they answer and files after their first 64 KB;
     * suggestions also wait while stubs.stallQuery names their query.
     */
    private fun stall(property: String = "stubs.stall", value: String? = "true") {
        while (value != null && System.getProperty(property) == value) Thread.sleep(20)
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    private fun find(id: String?) = catalogue.find { it.getString("id") == id }

    private fun matching(q: String?) = catalogue.filter { q != null && it.getString("title").contains(q, ignoreCase = true) }

    private fun send(ex: HttpExchange, code: Int, type: String, body: String) = send(ex, code, type, body.toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** A 120x90 JPEG in the video's colour; the channel picture takes a darker shade of it. */
    private fun image(ex: HttpExchange, id: String, name: String) {
        val colour = Color(id.hashCode() and 0xffffff).let { if (name == "channel") it.darker() else it }
        val img = BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB)
        img.createGraphics().apply { color = colour; fillRect(0, 0, 120, 90); dispose() }
        send(ex, 200, "image/jpeg", ByteArrayOutputStream().also { ImageIO.write(img, "jpg", it) }.toByteArray())
    }

    private fun page(ex: HttpExchange, name: String, json: JSONObject) = send(ex, 200, "text/html; charset=utf-8",
        "<html><body><script>var $name = ${json.toString().replace("\\/", "/").replace("<", "\\u003c")};</script>\n</body></html>\n")

    private fun obj(key: String, value: Any): JSONObject = JSONObject().put(key, value)
    private fun text(s: String) = obj("simpleText", s)
    private fun runs(s: String) = obj("runs", JSONArray().put(obj("text", s)))
    private fun thumbs(vararg urls: String) = obj("thumbnails", JSONArray(urls.map { obj("url", it) }))

    private fun listPage(videos: List<JSONObject>): JSONObject {
        val items = JSONArray(videos.map { obj("videoRenderer", renderer(it)) })
        val section = obj("contents", JSONArray().put(obj("itemSectionRenderer", obj("contents", items))))
        return obj("contents", obj("twoColumnSearchResultsRenderer", obj("primaryContents", obj("sectionListRenderer", section))))
    }

    private fun renderer(v: JSONObject): JSONObject {
        val id = v.getString("id")
        return JSONObject().put("videoId", id)
            .put("title", runs(v.getString("title")))
            .put("shortViewCountText", text("${v.getLong("views")} views"))
            .put("thumbnail", thumbs("$BASE/vi/$id/default.jpg", "$BASE/vi/$id/hqdefault.jpg"))
            .put("lengthText", text(v.getString("duration")))
            .put("ownerText", runs(v.getString("author")))
            .put("channelThumbnailSupportedRenderers",
                obj("channelThumbnailWithLinkRenderer", obj("thumbnail", thumbs("$BASE/vi/$id/channel.jpg"))))
            .put("publishedTimeText", text(v.getString("published")))
    }

    private fun player(v: JSONObject): JSONObject {
        val id = v.getString("id")
        val sizes = v.getJSONObject("formats")
        // Every format carries a plain url here; the real player response can give a
        // signatureCipher instead.
        val (muxed, adaptive) = sizes.keys().asSequence().map { it.toInt() }.sorted().map { itag ->
            JSONObject().put("itag", itag).put("url", "$BASE/videoplayback?id=$id&itag=$itag")
                .put("mimeType", mimeType(itag)).put("contentLength", sizes.getLong("$itag").toString())
        }.partition { it.getInt("itag") in setOf(18, 22) }
        val details = JSONObject().put("videoId", id).put("title", v.getString("title")).put("author", v.getString("author"))
            .put("viewCount", v.getLong("views").toString()).put("lengthSeconds", v.getLong("lengthSeconds").toString())
        return JSONObject().put("videoDetails", details)
            .put("streamingData", JSONObject().put("formats", JSONArray(muxed)).put("adaptiveFormats", JSONArray(adaptive)))
    }

    private fun playback(ex: HttpExchange, q: Map<String, String>) {
        val id = q["id"] ?: ""
        val itag = q["itag"]?.toIntOrNull() ?: -1
        val size = find(id)?.getJSONObject("formats")?.optLong("$itag", -1) ?: -1
        if (size < 0) return send(ex, 404, "text/plain", "no such file")
        // The last Range asked for, so tests can tell a ranged download from a whole one.
        System.setProperty("stubs.lastRange", ex.requestHeaders.getFirst("Range") ?: "")
        val range = Regex("bytes=(\\d+)-(\\d*)").matchEntire(ex.requestHeaders.getFirst("Range") ?: "")
        var from = 0L
        var to = size // exclusive
        if (range != null) {
            from = range.groupValues[1].toLong()
            to = minOf(range.groupValues[2].toLongOrNull()?.plus(1) ?: size, size)
            if (from >= to) {
                ex.responseHeaders.set("Content-Range", "bytes */$size")
                return send(ex, 416, "text/plain", "range not satisfiable")
            }
            ex.responseHeaders.set("Content-Range", "bytes $from-${to - 1}/$size")
        }
        ex.responseHeaders.set("Content-Type", mimeType(itag).substringBefore(";"))
        ex.responseHeaders.set("Accept-Ranges", "bytes")
        ex.sendResponseHeaders(if (range != null) 206 else 200, to - from)
        ex.responseBody.use { out ->
            var pos = from
            while (pos < to) {
                val end = minOf(to, pos + 65536)
                out.write(fileBytes(id, itag, pos, end))
                if (pos == from) out.flush().also { stall() }
                pos = end
            }
        }
    }
}
