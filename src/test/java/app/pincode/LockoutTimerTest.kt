/*
 * Checks that LockoutTimer discards a stored lock time that lies ahead of the elapsed-realtime
 * clock, as after a reboot resets that clock. The lock time is read through the class-level
 * LockoutTimer.getLockedAt, so each new instance's restore call replaces what earlier instances
 * left there.
 */
package app.pincode

import android.content.Context
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LockoutTimerTest {
    private val storage = Base64PreferenceStorage(
        RuntimeEnvironment.getApplication().getSharedPreferences("lockout", Context.MODE_PRIVATE)
    )

    @Test
    fun aLockTimeFromBeforeARebootIsDropped() {
        // Moves the clock forward an hour so the lock time stamped by recordFailure is above zero,
        // as the next assert needs.
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        LockoutTimer(storage).apply { restore(); recordFailure() }
        assertTrue(LockoutTimer.getLockedAt() > 0)
        // Stores a lock time 5 seconds past the current elapsed clock, which cannot have been
        // recorded in this boot; restore must then reset it to 0 and leave a new timer unlocked.
        storage.put("6C6F636B65645F74696D655F6B6579", (SystemClock.elapsedRealtime() + 5_000).toString().toByteArray())
        LockoutTimer(storage).restore()
        assertEquals(0L, LockoutTimer.getLockedAt())
        assertFalse(LockoutTimer(storage).isLocked)
    }
}
