/*
 * Each observeString call builds a new LiveData that reads the key when it becomes active, then
 * follows changes only while it has active observers.
 */
package preferences

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/** SharedPreferences whose values can be observed: a LiveData per key follows its changes. */
class LiveSharedPreferences(val sharedPreferences: SharedPreferences) {

    fun observeString(key: String, defaultValue: String?): LiveData<String?> = object : LiveData<String?>() {
        // Kept as a field so the same listener instance registers and unregisters; changes to
        // other keys are ignored.
        private val listener = SharedPreferences.OnSharedPreferenceChangeListener { preferences, changedKey ->
            if (changedKey == key) value = preferences.getString(key, defaultValue)
        }

        override fun onActive() {
            value = sharedPreferences.getString(key, defaultValue)
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        }

        override fun onInactive() {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
