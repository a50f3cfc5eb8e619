/*
 * Only writes a true flag, through apply, so the write is not awaited.
 */
package repositories

import android.content.SharedPreferences

/** Remembers that the user has seen that Pro was deactivated. */
class DeactivationRepository(private val preferences: SharedPreferences) {

    fun acknowledgeDeactivation() {
        preferences.edit().putBoolean(DEACTIVATION_ACKNOWLEDGED_KEY, true).apply()
    }

    companion object {
        private const val DEACTIVATION_ACKNOWLEDGED_KEY = "pro_deactivation_acknowledged"
    }
}
