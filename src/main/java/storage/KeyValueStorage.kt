/*
 * Only the contract: subclasses supply the backing preferences as repository. They implement
 * clearing, reading with a default, and writing and removing byte arrays by key.
 */
package storage

import android.content.SharedPreferences

/** Byte values kept under string keys in a preferences file. */
abstract class KeyValueStorage {
    abstract val repository: SharedPreferences
    abstract fun clear()
    abstract fun get(key: String, defaultValue: ByteArray): ByteArray
    abstract fun put(key: String, value: ByteArray)
    abstract fun remove(key: String)
    abstract fun putUnsupported(key: String, value: ByteArray)
}
