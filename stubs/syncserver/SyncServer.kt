// Stand-in for the vendor's sync server: a small HTTP server on 127.0.0.1 that keeps, for each
// account, what the app posts and gives it back. Its accounts are the account service stand-in's
// (authserver.AuthServer): it takes the API keys that service issued and not signed out, and
// answers 401 to any other. The app reaches it through the `sync_server_url` setting. A bulk sync
// keeps each account's rows by set and server id as they come (the app's content is ciphertext),
// a team member's shared rows with the team, where every member's sync finds them: it gives new
// rows an id, turns a reference to a row of the same upload ("host_set/<local id>") into that
// row's id, drops the deleted rows, and answers with every row the account and its team hold,
// each reference as {"id": <server id>}. A team's data key is kept as one sealed copy for each
// member (`team/encryption-key/`); `team/key-sets/` lists the public keys of the members who
// posted their key set and have no copy yet.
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
    private val teamKeys = ConcurrentHashMap<Long, MutableMap<String, String>>()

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
        val slot = "${account.email.lowercase()} $path"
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
                reply(exchange, 200, bulkSync(account.email.lowercase(), account.team?.id, changes).toString())
            }
            path.endsWith("/team/encryption-key/") || path.endsWith("/team/key-sets/") -> teamKey(exchange, account, path)
            exchange.requestMethod == "POST" -> {
                val body = exchange.requestBody.readBytes().decodeToString()
                stored[slot] = body
                reply(exchange, 201, body)
            }
            path.endsWith("/account/bulk/") -> reply(exchange, 200, AuthServer.bulkAccount(account).toString())
            else -> stored[slot]?.let { reply(exchange, 200, it) } ?: reply(exchange, 404, """{"detail":"Not found."}""")
        }
    }

    /** The caller's copy of its team's key (GET), a new team key or a copy for a member (POST), or the members waiting for one. */
    @Synchronized
    private fun teamKey(exchange: HttpExchange, account: AuthServer.Account, path: String) {
        val team = account.team ?: return reply(exchange, 403, """{"detail":"The account has no team."}""")
        val copies = teamKeys.getOrPut(team.id) { mutableMapOf() }
        val me = account.email.lowercase()
        val members = AuthServer.members(team).map { it.email.lowercase() }
        if (path.endsWith("/key-sets/")) {
            val keySet = path.replace("team/key-sets/", "account/key-set/")
            return reply(exchange, 200, JsonObject().apply {
                (members - copies.keys).forEach { member ->
                    stored["$member $keySet"]?.let { addProperty(member, JsonParser.parseString(it).asJsonObject["public_key"].asString) }
                }
            }.toString())
        }
        if (exchange.requestMethod == "GET") {
            return copies[me]?.let { reply(exchange, 200, JsonObject().apply { addProperty("encrypted_key", it) }.toString()) }
                ?: reply(exchange, 404, """{"detail":"No key for this member yet."}""")
        }
        val body = exchange.requestBody.readBytes().decodeToString()
        val posted = JsonParser.parseString(body).asJsonObject
        val member = posted["member"]?.asString?.lowercase()
        when {
            member == null && copies.isNotEmpty() -> reply(exchange, 409, """{"detail":"The team has its key."}""")
            member != null && (me !in copies || member !in members) -> reply(exchange, 403, """{"detail":"Not allowed."}""")
            else -> {
                copies[member ?: me] = posted["encrypted_key"].asString
                reply(exchange, 201, body)
            }
        }
    }

    @Synchronized
    private fun bulkSync(user: String, team: Long?, changes: JsonObject): JsonObject {
        val own = rows.getOrPut(user) { mutableMapOf() }
        val shared = team?.let { rows.getOrPut("team $it") { mutableMapOf() } }
        val spaces = listOfNotNull(own, shared)
        changes.getAsJsonObject("deleted")?.entrySet()?.forEach { (set, ids) ->
            ids.asJsonArray.forEach { id -> spaces.forEach { it[set]?.remove(id.asLong) } }
        }
        spaces.forEach { sets -> sets.values.forEach { kept -> kept.values.forEach { it.remove("local_id") } } }
        val uploaded = mutableMapOf<String, Long>()
        val taken = mutableListOf<JsonObject>()
        for ((set, value) in changes.entrySet()) {
            if (set == "deleted") continue
            value.asJsonArray.map { it.asJsonObject }.forEach { row ->
                val id = row["id"]?.asLong?.takeIf { it > 0 } ?: nextId.getAndIncrement()
                row.addProperty("id", id)
                row["local_id"]?.takeIf { it.isJsonPrimitive }?.let { uploaded["$set/${it.asLong}"] = id }
                spaces.forEach { it[set]?.remove(id) }
                val space = if (shared != null && row["is_shared"]?.asBoolean == true) shared else own
                space.getOrPut(set) { mutableMapOf() }[id] = row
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
            answer.add(set, JsonArray().apply { spaces.forEach { sets -> sets[set]?.values?.forEach { add(answerRow(it)) } } })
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
