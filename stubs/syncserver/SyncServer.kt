// Stand-in for the vendor's sync server: a small HTTP server on 127.0.0.1 that keeps, for each
// account, what the app posts and gives it back. It knows the accounts added with addAccount (the
// sign-in stand-in's part) and answers 401 to any other API key. The app reaches it through the
// `sync_server_url` setting. A bulk sync keeps each account's rows by set and server id: it gives
// new rows an id, drops the deleted ones, and answers with every row the account holds.
package syncserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class SyncServer(port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val keys = ConcurrentHashMap<String, String>()
    private val stored = ConcurrentHashMap<String, String>()
    private val rows = ConcurrentHashMap<String, MutableMap<String, MutableMap<Long, JsonObject>>>()
    private val nextId = AtomicLong(1)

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
            path.endsWith("/account/logout/") -> {
                keys.remove(user)
                reply(exchange, 200, "{}")
            }
            path.endsWith("/sync/bulk/") -> reply(exchange, 200, bulkSync(user,
                JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject).toString())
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

    @Synchronized
    private fun bulkSync(user: String, changes: JsonObject): JsonObject {
        val sets = rows.getOrPut(user) { mutableMapOf() }
        changes.getAsJsonObject("deleted")?.entrySet()?.forEach { (set, ids) ->
            ids.asJsonArray.forEach { sets[set]?.remove(it.asLong) }
        }
        val answer = JsonObject()
        for ((set, value) in changes.entrySet()) {
            if (set == "deleted") continue
            val kept = sets.getOrPut(set) { mutableMapOf() }
            kept.values.forEach { it.remove("local_id") }
            value.asJsonArray.map { it.asJsonObject }.forEach { row ->
                val id = row["id"]?.asLong?.takeIf { it > 0 } ?: nextId.getAndIncrement()
                row.addProperty("id", id)
                kept[id] = row
            }
            answer.add(set, JsonArray().apply { kept.values.forEach { add(it) } })
        }
        return answer
    }

    private fun reply(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
