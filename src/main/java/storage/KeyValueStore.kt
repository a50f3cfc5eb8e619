/*
 * All tokens live in one string set under a single key. Checking reads the set; marking adds the
 * token and writes the whole set back.
 */
package storage

import android.content.SharedPreferences

/** Remembers which store purchases the app has acknowledged. */
class KeyValueStore(private val preferences: SharedPreferences) {

    fun isAcknowledged(purchaseToken: String): Boolean =
        preferences.getStringSet(ACKNOWLEDGED_PURCHASES_KEY, emptySet())!!.contains(purchaseToken)

    fun markAcknowledged(purchaseToken: String) {
        // + builds a new set rather than changing the one getStringSet returned; a token already
        // present leaves the set as it was.
        val tokens = preferences.getStringSet(ACKNOWLEDGED_PURCHASES_KEY, emptySet())!! + purchaseToken
        preferences.edit().putStringSet(ACKNOWLEDGED_PURCHASES_KEY, tokens).apply()
    }

    companion object {
        private const val ACKNOWLEDGED_PURCHASES_KEY = "acknowledged_purchase_tokens"
    }
}
