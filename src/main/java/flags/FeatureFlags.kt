/*
 * Reads and writes one boolean preference. isEnabled reads it fresh each time and defaults to
 * false. enable and disable write it with apply, which updates the in-memory value at once and
 * saves to disk asynchronously.
 */
package flags

import android.content.SharedPreferences

/** The debug panel's switch for features still behind a flag, kept in the given preferences. */
class FeatureFlags(private val keyValueRepository: SharedPreferences) {

    val isEnabled: Boolean
        get() = keyValueRepository.getBoolean(KEY, false)

    fun enable() = keyValueRepository.edit().putBoolean(KEY, true).apply()

    fun disable() = keyValueRepository.edit().putBoolean(KEY, false).apply()

    private companion object {
        const val KEY = "feature_flags_enabled"
    }
}
