// Stand-in for Amazon S3: a small HTTP server on 127.0.0.1 answering, path-style, the calls the
// app's aws-android-sdk-s3 client makes: list buckets (GET /), list objects (GET /bucket with
// prefix and delimiter), head bucket, put (plain or chunk-signed bodies), get, head and delete
// objects (HEAD tells the storage class). It keeps objects in memory, knows the access keys added
// with addAccount, and answers 403 InvalidAccessKeyId to any other (signatures are not checked).
// The app reaches it through the `s3_endpoint` setting.
package s3

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListMap

class S3Server(port: Int = 0) : AutoCloseable {
    private class StoredObject(val data: ByteArray, val storageClass: String, val modified: Instant)

    private companion object {
        val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val accounts = ConcurrentHashMap<String, MutableSet<String>>()
    private val buckets = ConcurrentHashMap<String, ConcurrentSkipListMap<String, StoredObject>>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    /** An access key that may sign in, owning the named buckets. */
    fun addAccount(accessKey: String, vararg bucketNames: String) {
        accounts.getOrPut(accessKey) { ConcurrentHashMap.newKeySet() }.addAll(bucketNames)
        bucketNames.forEach { buckets.putIfAbsent(it, ConcurrentSkipListMap()) }
    }

    fun putObject(bucket: String, key: String, data: ByteArray, storageClass: String = "STANDARD") {
        buckets.getValue(bucket)[key] = StoredObject(data, storageClass, Instant.now())
    }

    fun getObject(bucket: String, key: String): ByteArray? = buckets[bucket]?.get(key)?.data

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val owned = accessKey(exchange)?.let { accounts[it] }
        if (owned == null) {
            // Unsigned requests and presigned URLs, whose credential rides in the query, also land
            // here, while S3 answers the first with AccessDenied and serves the second.
            return error(exchange, 403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.")
        }
        val path = exchange.requestURI.rawPath.trimStart('/')
        val bucketName = URLDecoder.decode(path.substringBefore('/'), StandardCharsets.UTF_8)
        val key = URLDecoder.decode(path.substringAfter('/', ""), StandardCharsets.UTF_8)
        if (bucketName.isEmpty()) {
            val list = owned.sorted().joinToString("") { "<Bucket><Name>$it</Name><CreationDate>2024-01-01T00:00:00.000Z</CreationDate></Bucket>" }
            return xml(exchange, "<ListAllMyBucketsResult><Owner><ID>owner</ID><DisplayName>owner</DisplayName></Owner><Buckets>$list</Buckets></ListAllMyBucketsResult>")
        }
        val bucket = buckets[bucketName]
        if (bucket == null || bucketName !in owned) {
            // A bucket that exists but belongs to another key also gets 404 here, while S3 answers
            // 403 AccessDenied.
            return error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist")
        }
        when {
            key.isEmpty() && exchange.requestMethod == "HEAD" -> empty(exchange, 200)
            // Any method on a bare bucket, PUT and DELETE included, lists its objects, while S3
            // creates or deletes the bucket.
            key.isEmpty() -> listObjects(exchange, bucketName, bucket)
            exchange.requestMethod == "PUT" -> {
                val storageClass = exchange.requestHeaders.getFirst("x-amz-storage-class") ?: "STANDARD"
                val body = exchange.requestBody.readBytes()
                val chunked = exchange.requestHeaders.getFirst("x-amz-content-sha256")?.startsWith("STREAMING-") == true
                bucket[key] = StoredObject(if (chunked) decodeChunks(body) else body, storageClass, Instant.now())
                // S3's ETag for a plain upload is the hex MD5 of the data, while this one is a
                // hash of the key.
                exchange.responseHeaders.add("ETag", "\"${key.hashCode()}\"")
                empty(exchange, 200)
            }
            exchange.requestMethod == "DELETE" -> {
                bucket.remove(key)
                empty(exchange, 204)
            }
            else -> {
                val stored = bucket[key] ?: return error(exchange, 404, "NoSuchKey", "The specified key does not exist.")
                exchange.responseHeaders.add("Content-Type", "application/octet-stream")
                exchange.responseHeaders.add("ETag", "\"${key.hashCode()}\"")
                // Sent even for STANDARD, which S3 leaves out of its HEAD and GET answers.
                exchange.responseHeaders.add("x-amz-storage-class", stored.storageClass)
                if (exchange.requestMethod == "HEAD") {
                    exchange.responseHeaders.add("Content-Length", stored.data.size.toString())
                    exchange.sendResponseHeaders(200, -1)
                } else {
                    // Range headers are ignored and the whole object comes back with 200, while S3
                    // sends the asked part with 206.
                    exchange.sendResponseHeaders(200, stored.data.size.toLong())
                    exchange.responseBody.write(stored.data)
                }
            }
        }
    }

    private fun listObjects(exchange: HttpExchange, name: String, bucket: Map<String, StoredObject>) {
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), StandardCharsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), StandardCharsets.UTF_8) }
        // max-keys, markers and continuation tokens are ignored and every match comes back
        // untruncated, while S3 pages at 1000 keys.
        val prefix = query["prefix"] ?: ""
        val delimiter = query["delimiter"]
        val contents = StringBuilder()
        val prefixes = sortedSetOf<String>()
        for ((key, stored) in bucket) {
            if (!key.startsWith(prefix)) continue
            val rest = key.substring(prefix.length)
            if (delimiter != null && rest.contains(delimiter)) {
                prefixes.add(prefix + rest.substringBefore(delimiter) + delimiter)
            } else {
                contents.append("<Contents><Key>${escape(key)}</Key><LastModified>${ISO.format(stored.modified)}</LastModified>")
                    .append("<ETag>\"${key.hashCode()}\"</ETag><Size>${stored.data.size}</Size>")
                    .append("<StorageClass>${stored.storageClass}</StorageClass></Contents>")
            }
        }
        val common = prefixes.joinToString("") { "<CommonPrefixes><Prefix>${escape(it)}</Prefix></CommonPrefixes>" }
        xml(exchange, "<ListBucketResult><Name>$name</Name><Prefix>${escape(prefix)}</Prefix><MaxKeys>1000</MaxKeys>" +
            (if (delimiter != null) "<Delimiter>$delimiter</Delimiter>" else "") +
            "<IsTruncated>false</IsTruncated>$contents$common</ListBucketResult>")
    }

    /** The access key of an AWS signature (version 4 "Credential=KEY/..." or version 2 "AWS KEY:..."). */
    private fun accessKey(exchange: HttpExchange): String? {
        val authorization = exchange.requestHeaders.getFirst("Authorization") ?: return null
        return Regex("Credential=([^/]+)/").find(authorization)?.groupValues?.get(1)
            ?: Regex("^AWS ([^:]+):").find(authorization)?.groupValues?.get(1)
    }

    /** The data of a chunk-signed body: chunks of "<hex size>;chunk-signature=<signature>\r\n<data>\r\n", the last of size 0. */
    private fun decodeChunks(body: ByteArray): ByteArray {
        val data = java.io.ByteArrayOutputStream()
        var at = 0
        while (at < body.size) {
            var end = at
            while (end + 1 < body.size && !(body[end] == '\r'.code.toByte() && body[end + 1] == '\n'.code.toByte())) end++
            val size = String(body, at, end - at, StandardCharsets.US_ASCII).substringBefore(';').trim().toInt(16)
            if (size == 0) break
            data.write(body, end + 2, size)
            at = end + 2 + size + 2
        }
        return data.toByteArray()
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private fun xml(exchange: HttpExchange, body: String, status: Int = 200) {
        val bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/xml")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun error(exchange: HttpExchange, status: Int, code: String, message: String) {
        if (exchange.requestMethod == "HEAD") return empty(exchange, status)
        xml(exchange, "<Error><Code>$code</Code><Message>$message</Message><RequestId>1</RequestId></Error>", status)
    }

    private fun empty(exchange: HttpExchange, status: Int) {
        exchange.sendResponseHeaders(status, -1)
    }
}
