// Stand-in for the vendor's sync server: a small HTTP server on 127.0.0.1 that keeps, for each
// account, what the app posts and gives it back. Its accounts are the account service stand-in's
// (authserver.AuthServer): it takes the API keys that service issued and not signed out, and
// answers 401 to any other. The app reaches it through the `sync_server_url` setting. A bulk sync
// keeps each account's rows by set and server id as they come (the app's content is ciphertext):
// it gives new rows an id, turns a reference to a row of the same upload ("host_set/<local id>")
// into that row's id, drops the deleted rows, and answers with every row the account holds, each
// reference as {"id": <server id>}.
package syncserver

import authserver.AuthServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class SyncServer(port: Int = 0) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val stored = ConcurrentHashMap<String, String>()
    private val rows = ConcurrentHashMap<String, MutableMap<String, MutableMap<Long, JsonObject>>>()
    private val nextId = AtomicLong(1)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    /** While set, a bulk sync that came in waits for it before it is taken (a test acts on the device meanwhile). */
    @Volatile
    var holdBulkSync: CountDownLatch? = null

    /** Released once for each bulk sync that comes in. */
    val bulkArrived = Semaphore(0)

    /** An account signed in earlier with [key] (the account service stand-in keeps it). */
    fun addAccount(username: String, key: String) = AuthServer.issueKey(username, key)

    private fun handle(exchange: HttpExchange) {
        val (user, key) = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("ApiKey ")
            ?.split(":", limit = 2)?.takeIf { it.size == 2 } ?: listOf("", "")
        val account = AuthServer.accountOfKey(user, key)
            ?: return reply(exchange, 401, """{"detail":"Invalid API key."}""")
        val path = exchange.requestURI.path
        val slot = "$user $path"
        when {
            path.endsWith("/account/logout/") -> {
                account.apiKeys.remove(key)
                reply(exchange, 200, "{}")
            }
            path.endsWith("/team/invite/") && account.team == null ->
                reply(exchange, 403, """{"detail":"The account has no team."}""")
            path.endsWith("/sync/bulk/") -> {
                val changes = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
                bulkArrived.release()
                holdBulkSync?.await(10, TimeUnit.SECONDS)
                reply(exchange, 200, bulkSync(account.email.lowercase(), changes).toString())
            }
            exchange.requestMethod == "POST" -> {
                val body = exchange.requestBody.readBytes().decodeToString()
                stored[slot] = body
                reply(exchange, 201, body)
            }
            path.endsWith("/account/bulk/") -> reply(exchange, 200, AuthServer.bulkAccount(account).toString())
            else -> stored[slot]?.let { reply(exchange, 200, it) } ?: reply(exchange, 404, """{"detail":"Not found."}""")
        }
    }

    @Synchronized
    private fun bulkSync(user: String, changes: JsonObject): JsonObject {
        val sets = rows.getOrPut(user) { mutableMapOf() }
        changes.getAsJsonObject("deleted")?.entrySet()?.forEach { (set, ids) ->
            ids.asJsonArray.forEach { sets[set]?.remove(it.asLong) }
        }
        sets.values.forEach { kept -> kept.values.forEach { it.remove("local_id") } }
        val uploaded = mutableMapOf<String, Long>()
        val taken = mutableListOf<JsonObject>()
        for ((set, value) in changes.entrySet()) {
            if (set == "deleted") continue
            val kept = sets.getOrPut(set) { mutableMapOf() }
            value.asJsonArray.map { it.asJsonObject }.forEach { row ->
                val id = row["id"]?.asLong?.takeIf { it > 0 } ?: nextId.getAndIncrement()
                row.addProperty("id", id)
                row["local_id"]?.takeIf { it.isJsonPrimitive }?.let { uploaded["$set/${it.asLong}"] = id }
                kept[id] = row
                taken += row
            }
        }
        for (row in taken) {
            for ((name, value) in row.entrySet().toList()) {
                val reference = value.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString ?: continue
                uploaded[reference]?.let { row.addProperty(name, it) }
            }
        }
        val answer = JsonObject()
        for (set in changes.keySet() - "deleted") {
            answer.add(set, JsonArray().apply { sets.getValue(set).values.forEach { add(answerRow(it)) } })
        }
        return answer
    }

    /** A kept row as the server answers it: each reference to another row as {"id": <id>}. */
    private fun answerRow(row: JsonObject) = row.deepCopy().apply {
        for ((name, value) in entrySet().toList()) {
            if (name != "id" && name != "local_id" && value.isJsonPrimitive && value.asJsonPrimitive.isNumber) {
                add(name, JsonObject().apply { addProperty("id", value.asLong) })
            }
        }
    }

    /** Every row the server keeps, as it keeps them (what the app sent, server ids filled in). */
    fun storedRows(): String = rows.toString()

    private fun reply(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
