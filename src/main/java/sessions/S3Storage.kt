/*
 * Presents an S3 bucket to the session as a directory tree, mapping slash-separated paths to
 * object keys and key prefixes. Every operation runs through call, which turns a service 404 into
 * FileNotFoundException and any other SDK failure into IOException, so callers only ever see
 * java.io errors. The client is built on first use from the bucket's credentials and then shared
 * by all methods. Writes buffer the whole object in memory and upload it when the stream is
 * closed; rename copies the object and then deletes the original.
 */
package sessions

import aws.AwsCredentials
import bh.BucketsManager
import com.amazonaws.AmazonServiceException
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.ListObjectsRequest
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.StorageClass
import com.server.auditor.ssh.client.models.HostBucketWrapper
import files.SftpEntry
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * An Amazon S3 bucket as a folder tree: "/" separates the folders of the object keys, and a
 * folder made here is an empty object whose key ends with "/".
 */
class S3Storage(private val bucket: HostBucketWrapper) : LocalSftpSession.Storage {

    /**
     * Created on first access, so constructing the storage needs no network or credentials check;
     * every later call reuses this one client.
     */
    private val client: AmazonS3Client by lazy {
        BucketsManager.client(AwsCredentials(bucket.accessKey, bucket.secretKey, bucket.region, bucket.bucketName))
    }

    override fun list(directory: String): List<SftpEntry> = call {
        val prefix = prefixOf(directory)
        // The "/" delimiter makes S3 fold deeper keys into commonPrefixes, which become
        // subfolders, instead of listing them; at most 1000 keys are asked for.
        val listing = client.listObjects(ListObjectsRequest(bucket.bucketName, prefix, null, "/", 1000))
        // The bucket root (empty prefix) may be empty, but a folder path with no subfolders, no
        // objects and not even its own "/" marker is reported as missing.
        if (prefix.isNotEmpty() && listing.commonPrefixes.isEmpty() && listing.objectSummaries.isEmpty()) {
            throw FileNotFoundException(directory)
        }
        // For prefix "a/", the common prefix "a/b/" becomes the folder entry "b"; folders get zero
        // size and time.
        listing.commonPrefixes.map { SftpEntry(it.removePrefix(prefix).trimEnd('/'), true, false, 0L, 0L, 0) } +
            listing.objectSummaries.filter { it.key != prefix }.map {
                SftpEntry(it.key.removePrefix(prefix), false, false, it.size, it.lastModified?.time ?: 0L, 0)
            }
    }

    override fun makeDirectory(directory: String, name: String) {
        // Directory "/a" and name "b" store an empty object at key "a/b/".
        call { put(prefixOf(directory) + name + "/", ByteArray(0)) }
    }

    override fun delete(path: String, directory: Boolean) {
        call {
            if (directory) {
                val prefix = prefixOf(path)
                // No delimiter here, so every key under the prefix goes, including the marker and
                // objects in nested folders, one delete per key.
                client.listObjects(bucket.bucketName, prefix).objectSummaries.forEach { client.deleteObject(bucket.bucketName, it.key) }
            } else {
                client.deleteObject(bucket.bucketName, keyOf(path))
            }
        }
    }

    override fun rename(path: String, newName: String) {
        call {
            val key = keyOf(path)
            val data = client.getObject(bucket.bucketName, key).objectContent.use { it.readBytes() }
            // The new key keeps the old folder: "/a/b.txt" renamed to "c.txt" becomes "a/c.txt",
            // and "b.txt" at the root becomes "c.txt".
            put(key.substringBeforeLast('/', "").let { if (it.isEmpty()) newName else "$it/$newName" }, data)
            // Deleted only after the put succeeded, so a failed upload leaves the original in
            // place.
            client.deleteObject(bucket.bucketName, key)
        }
    }

    /**
     * The stream reads straight from the service response; the caller owns it and must close it.
     */
    override fun openRead(path: String): InputStream = call { client.getObject(bucket.bucketName, keyOf(path)).objectContent }

    /** The object is stored when the stream is closed. */
    override fun openWrite(directory: String, name: String): OutputStream = object : ByteArrayOutputStream() {
        override fun close() {
            // One put of the whole buffer, so the content must fit in memory; an upload failure
            // surfaces from close as an IOException.
            call { put(prefixOf(directory) + name, toByteArray()) }
        }
    }

    override fun storageClass(path: String): StorageClass = call {
        // An object whose metadata has no storage class is treated as STANDARD.
        StorageClass.fromValue(client.getObjectMetadata(bucket.bucketName, keyOf(path)).storageClass ?: "STANDARD")
    }

    private fun put(key: String, data: ByteArray) {
        // Setting the length up front means the client does not have to read the stream to learn
        // the upload size.
        val metadata = ObjectMetadata().apply { contentLength = data.size.toLong() }
        client.putObject(bucket.bucketName, key, ByteArrayInputStream(data), metadata)
    }

    /** Service errors as the session reads them: a missing key is a missing file. */
    private fun <T> call(block: () -> T): T = try {
        block()
    } catch (e: AmazonServiceException) {
        // Only status 404 becomes FileNotFoundException; other service errors become IOException
        // and keep the original as cause.
        throw if (e.statusCode == 404) FileNotFoundException(e.errorMessage) else IOException(e.errorMessage, e)
    } catch (e: com.amazonaws.AmazonClientException) {
        // Client-side failures such as network errors are reported as IOException too.
        throw IOException(e.message, e)
    }

    /**
     * Session paths start with "/" but keys do not: "/a/b" becomes "a/b".
     */
    private fun keyOf(path: String) = path.trimStart('/')

    /**
     * Root "/" gives the empty prefix and "/a" gives "a/", so a folder's listing cannot match a
     * sibling key such as "ab".
     */
    private fun prefixOf(directory: String) = keyOf(directory).let { if (it.isEmpty()) "" else "$it/" }
}
