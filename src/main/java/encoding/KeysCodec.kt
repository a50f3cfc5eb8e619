/*
 * Converts a char array to UTF-8 bytes and back. It copies the result out of the codec's buffer
 * and then zero-fills that buffer, so the returned array is the only copy that remains.
 */
package encoding

import java.nio.ByteBuffer
import java.nio.CharBuffer

/** Turns a typed secret into UTF-8 bytes and back, without going through a String. */
object KeysCodec {
    fun encode(chars: CharArray): ByteArray {
        val buffer = Charsets.UTF_8.encode(CharBuffer.wrap(chars))
        // The backing array can be longer than remaining(), and fill clears all of it.
        return ByteArray(buffer.remaining()).also { buffer.get(it); buffer.array().fill(0) }
    }

    fun decode(bytes: ByteArray): CharArray {
        // Malformed UTF-8 is replaced rather than rejected, because Charset.decode does that.
        val buffer = Charsets.UTF_8.decode(ByteBuffer.wrap(bytes))
        return CharArray(buffer.remaining()).also { buffer.get(it); buffer.array().fill('\u0000') }
    }
}
