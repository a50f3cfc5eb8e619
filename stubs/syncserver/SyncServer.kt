// Stand-in for the vendor's sync server: a small HTTP server on 127.0.0.1 that keeps, for each
// account, what the app posts and gives it back. It knows the accounts added with addAccount (the
// sign-in stand-in's part) and answers 401 to any other API key. The app reaches it through the
// `sync_server_url` setting.
package syncserver

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class SyncServer(port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val keys = ConcurrentHashMap<String, String>()
    private val stored = ConcurrentHashMap<String, String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun addAccount(username: String, key: String) {
        keys[username] = key
    }

    private fun handle(exchange: HttpExchange) {
        val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("ApiKey ")
            ?.split(":", limit = 2)?.takeIf { it.size == 2 && keys[it[0]] == it[1] }?.get(0)
            ?: return reply(exchange, 401, """{"detail":"Invalid API key."}""")
        val path = exchange.requestURI.path
        val slot = "$user $path"
        when {
            exchange.requestMethod == "POST" -> {
                val body = exchange.requestBody.readBytes().decodeToString()
                stored[slot] = body
                reply(exchange, 201, body)
            }
            path.endsWith("/account/bulk/") -> reply(exchange, 200, JsonObject().apply {
                add("account", JsonObject().apply { addProperty("username", user) })
            }.toString())
            else -> stored[slot]?.let { reply(exchange, 200, it) } ?: reply(exchange, 404, """{"detail":"Not found."}""")
        }
    }

    private fun reply(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
