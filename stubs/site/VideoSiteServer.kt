// Stand-in for the video site's pages, which can't be reached from here: a small web server on
// 127.0.0.1 that builds, for the id asked, the share page (a <script> holding the page data) and
// the play page (holding "vid:<id>%") from its own data file, videos/<id>.json; unknown ids get 404.
// A share link to it looks like http://127.0.0.1:PORT/www.tiktok.com/@someone/video/ID.
package site

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class VideoSiteServer(private val dataDir: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            exchange.use { respond(it) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The share link of video [id], as the app would get it from the clipboard. */
    fun shareLink(id: String) = "$baseUrl/www.tiktok.com/@someone/video/$id"

    private fun respond(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val share = Regex(".*/video/(\\w+)").matchEntire(path)
        val play = Regex("/play/(\\w+)").matchEntire(path)
        val id = (share ?: play)?.groupValues?.get(1)
        val file = File(dataDir, "$id.json")
        if (id == null || !file.isFile) {
            send(exchange, 404, "not found")
            return
        }
        val data = JsonParser.parseString(file.readText()).asJsonObject
        if (share != null) {
            send(exchange, 200, sharePage(id, data))
        } else {
            send(exchange, 200, "<html><body><a href=\"/play?vid:${data.get("vid").asString}%26line=0\">play</a></body></html>")
        }
    }

    /** The page data sits after the 24 characters of "window.__INIT_PROPS__ = ". */
    private fun sharePage(id: String, data: JsonObject): String {
        val pageData = JsonObject()
        data.getAsJsonObject("videoData")?.let { videoData ->
            videoData.getAsJsonObject("itemInfos")?.getAsJsonObject("video")
                ?.add("urls", JsonArray().apply { add("$baseUrl/play/$id") })
            pageData.add("videoData", videoData)
        }
        val props = JsonObject().apply { add("/i18n/share/video/:id", pageData) }
        return "<html><head><script>window.__INIT_PROPS__ = $props</script></head><body></body></html>"
    }

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
