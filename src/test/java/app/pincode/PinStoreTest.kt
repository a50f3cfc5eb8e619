/*
 * Checks Pin4Store and Pin6Store over one shared preference storage: a reset and saved 4-digit PIN
 * must read back as empty and unset in a fresh store, while the 6-digit store keeps its own
 * default.
 */
package app.pincode

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PinStoreTest {
    private val storage = Base64PreferenceStorage(
        RuntimeEnvironment.getApplication().getSharedPreferences("pin", Context.MODE_PRIVATE)
    )

    @Test
    fun disabledPinIsEmptyAndEachLengthKeepsItsOwnPin() {
        val four = Pin4Store(storage).apply { initialize() }
        four.resetPin()
        four.savePin()
        // A new instance reads only what was saved, so this proves savePin persisted the reset
        // rather than just changing memory.
        assertTrue(Pin4Store(storage).apply { initialize() }.isPinEmpty())
        assertFalse(Pin4Store(storage).apply { initialize() }.pinSet)

        // Same storage as the 4-digit store, yet a non-empty, non-custom PIN of length 6 is still
        // expected, so each length keeps separate entries.
        val six = Pin6Store(storage).apply { initialize() }
        assertEquals(6, six.pinLength)
        assertFalse(six.isPinEmpty())
        assertFalse(six.hasCustomPin())
    }
}
