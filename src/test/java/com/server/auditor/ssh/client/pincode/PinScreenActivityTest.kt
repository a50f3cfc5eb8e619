/*
 * Tests the PIN lock activity in its three actions, setting, unlocking and removing a PIN, both
 * opened directly with an action intent and as the main window starts it. The stores are read off
 * the main thread and the activity first shows a loading fragment, so after building it the
 * helpers poll the shown fragment with waitFor. type taps the pad's number buttons digit by digit
 * and idles after each one, and setPin stores the shared six-digit PIN by typing it twice. The
 * tests cover lockouts that grow and survive a new screen, biometric unlock and its fallback,
 * hardware keys, and the master-password path through onboarding. They also cover screen
 * protection, the locked mark the app checks, and keeping typed digits across recreation.
 */
package com.server.auditor.ssh.client.pincode

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.pincode.PinScreenFragment
import authserver.AuthServer
import biometric.PinResumeFragment
import biometric.PinStopFragment
import com.airbnb.lottie.LottieTask
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.fragments.loginregistration.UnlockYourTermiusVaultScreen
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import pinscreen.PinCancelFragment
import pinscreen.PinLoadFragment
import syncserver.SyncServer
import util.PinCodeHelper
import java.time.Duration
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class PinScreenActivityTest {

    /**
     * The PIN every test sets and types; after its sixth digit the pad acts on the entry.
     */
    private val pin = intArrayOf(2, 5, 8, 0, 1, 4)

    @Before
    fun setUp() {
        // Replaces the animation library's executor with one that runs each task at once on the
        // calling thread, so animations load without another thread.
        LottieTask.EXECUTOR = Executor { it.run() }
        // Biometrics start as unavailable, so unlock opens on the pad unless a test turns them on.
        setBiometrics(false)
        // The settings singleton outlives each test's application: start from an empty store.
        TermiusStorage.getInstance().keyValueStorage.repository.edit().clear().commit()
        // The preferences are cleared as well, so a PIN or a setting from an earlier test is gone.
        TermiusStorage.getInstance().preferences.edit().clear().commit()
    }

    private fun start(action: String): PinScreenActivity = show(
        Intent(RuntimeEnvironment.getApplication(), PinScreenActivity::class.java).setAction(action))

    private fun show(intent: Intent): PinScreenActivity {
        val activity = Robolectric.buildActivity(PinScreenActivity::class.java, intent).setup().get()
        // PinLoadFragment is shown while the stores are read; the helper returns once another
        // fragment shows or the activity finishes.
        activity.waitFor { it != null && it !is PinLoadFragment }
        return activity
    }

    /** The main window as the app starts it; its lock is shown by [lockFrom]. */
    private fun mainWindow() = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()

    /** The lock the main window opened last; null when it opened none. */
    private fun lockFrom(main: ActivityController<SshNavigationDrawerActivity>): PinScreenActivity? =
        shadowOf(main.get()).nextStartedActivity?.let {
            assertEquals(PinScreenActivity::class.java.name, it.component!!.className)
            show(it)
        }

    /** The user leaves the main window and comes back to it. */
    private fun ActivityController<SshNavigationDrawerActivity>.leaveAndReturn() {
        // Stop and restart followed by resume is the lifecycle these tests rely on to make the
        // main window show its lock again.
        pause().stop().restart().resume()
    }

    /**
     * The entry's title switches between Set PIN code and Remove PIN code as a PIN is stored or
     * removed.
     */
    private fun ActivityController<SshNavigationDrawerActivity>.pinEntry(): MenuItem =
        get().requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.pin_code)

    private fun PinScreenActivity.shown(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** The stores are read off the main thread: idles the main looper until the screen moves on. */
    private fun PinScreenActivity.waitFor(done: (Fragment?) -> Boolean) {
        // 200 rounds of 10 ms looper time plus a 10 ms sleep bound the wait to about 2 s of each;
        // a finishing screen counts as done because it shows nothing more.
        repeat(200) {
            idle(Duration.ofMillis(10))
            if (done(shown()) || isFinishing) return
            Thread.sleep(10)
        }
        throw AssertionError("still showing ${shown()}")
    }

    private fun idle(duration: Duration = Duration.ofSeconds(2)) =
        shadowOf(Looper.getMainLooper()).idleFor(duration)

    /**
     * Searches only the shown fragment's view, so an id used in several fragments resolves to the
     * current screen.
     */
    private fun PinScreenActivity.view(id: Int): View = shown()!!.requireView().findViewById(id)!!

    private fun PinScreenActivity.text(id: Int) = (view(id) as TextView).text.toString()

    private fun PinScreenActivity.type(vararg digits: Int) {
        // Index i holds the button for digit i, so type(2, 5) taps buttons[2] and then buttons[5].
        val buttons = intArrayOf(
            R.id.buttonNumPin0, R.id.buttonNumPin1, R.id.buttonNumPin2, R.id.buttonNumPin3,
            R.id.buttonNumPin4, R.id.buttonNumPin5, R.id.buttonNumPin6, R.id.buttonNumPin7,
            R.id.buttonNumPin8, R.id.buttonNumPin9,
        )
        digits.forEach {
            view(buttons[it]).performClick()
            idle(Duration.ofMillis(100))
        }
        // The final 2 s idle lets the check of a full entry and any screen change complete before
        // the caller asserts.
        idle()
    }

    private fun PinScreenActivity.resultCode() = shadowOf(this).resultCode

    private fun setPin() {
        val activity = start(PinScreenViewModel.ACTION_SET_PIN)
        // The first entry chooses the PIN and the second repeats it; a matching repeat stores the
        // PIN and finishes the screen.
        activity.type(*pin)
        activity.type(*pin)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNewPinIsSetFromTheMainWindowByTypingItTwice() {
        val main = mainWindow()
        // Without a PIN the lock at start lets the user in at once.
        assertTrue(lockFrom(main)!!.isFinishing)
        assertEquals("Set PIN code", main.pinEntry().title.toString())
        // openEntry returns true when it handled the item; here it starts the lock with the set
        // action.
        assertTrue(main.get().openEntry(main.pinEntry()))
        val activity = lockFrom(main)!!
        assertEquals(PinScreenViewModel.ACTION_SET_PIN, activity.intent.action)
        assertTrue(activity.shown() is PinScreenFragment)
        assertEquals("Set PIN code", activity.text(R.id.title))
        activity.type(*pin)
        assertEquals("Repeat PIN code", activity.text(R.id.title))
        activity.type(*pin)
        assertEquals(Activity.RESULT_OK, activity.resultCode())
        assertTrue(activity.isFinishing)
        // Once the PIN has been set in this session, coming back opens no lock, and the entry now
        // offers removal.
        main.leaveAndReturn()
        assertNull(lockFrom(main))
        assertEquals("Remove PIN code", main.pinEntry().title.toString())
    }

    @Test
    fun aRepeatThatDiffersStartsTheNewPinOver() {
        val activity = start(PinScreenViewModel.ACTION_SET_PIN)
        activity.type(*pin)
        // A repeat that differs throws away the first entry and returns to choosing, with an error
        // shown.
        activity.type(1, 1, 1, 1, 1, 1)
        assertEquals("Set PIN code", activity.text(R.id.title))
        assertEquals("PIN codes do not match. Try again.", activity.text(R.id.error_message))
        assertFalse(activity.isFinishing)
        // Back while repeating goes back to choosing.
        activity.type(*pin)
        // After one entry the screen is waiting for the repeat; the first back returns to choosing
        // and the second closes it with RESULT_CANCELED.
        activity.onBackPressed()
        assertEquals("Set PIN code", activity.text(R.id.title))
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, activity.resultCode())
        // Nothing was stored: there is no PIN to unlock with.
        val u = start(PinScreenViewModel.ACTION_UNLOCK)
        // With no PIN stored, the unlock action finishes at once.
        assertTrue(u.isFinishing)
    }

    @Test
    fun aWrongPinIsRefusedAndLocksThePadForAMinute() {
        setPin()
        val activity = start(PinScreenViewModel.ACTION_UNLOCK)
        // A single wrong PIN is enough to show PinStopFragment.
        activity.type(1, 2, 3, 4, 5, 6)
        assertFalse(activity.isFinishing)
        assertTrue(activity.shown() is PinStopFragment)
        // Two seconds have passed since the entry.
        assertEquals("Too many wrong PIN codes. Try again in 00:58.", activity.text(R.id.lockout_message))
        // 61 s of looper time pass the one-minute lock; the pad comes back and the right PIN
        // unlocks with RESULT_OK.
        idle(Duration.ofSeconds(61))
        activity.waitFor { it is PinScreenFragment }
        activity.type(*pin)
        assertEquals(Activity.RESULT_OK, activity.resultCode())
    }

    @Test
    fun eachFurtherWrongPinLocksLongerAndTheLockOutlivesTheScreen() {
        setPin()
        val first = start(PinScreenViewModel.ACTION_UNLOCK)
        first.type(1, 2, 3, 4, 5, 6)
        idle(Duration.ofSeconds(61))
        first.waitFor { it is PinScreenFragment }
        first.type(6, 5, 4, 3, 2, 1)
        // The next wrong PIN after the first lock locks for two minutes: 2:00 less the 2 s of
        // type's last idle reads 01:58.
        assertEquals("Too many wrong PIN codes. Try again in 01:58.", first.text(R.id.lockout_message))
        idle(Duration.ofSeconds(70))
        // Seventy seconds later the lock is still on, with about 48 s left.
        assertTrue(first.shown() is PinStopFragment)

        // Opened again while locked, the screen shows the lock and no pad.
        val second = start(PinScreenViewModel.ACTION_UNLOCK)
        // A new screen picks up the running lock: 120 s less 2 s less 70 s leaves 48 s, and the
        // time this screen takes to open may take off another second, so only the 00:4 prefix is
        // checked.
        assertTrue(second.shown() is PinStopFragment)
        assertTrue(second.text(R.id.lockout_message).startsWith("Too many wrong PIN codes. Try again in 00:4"))
        idle(Duration.ofSeconds(51))
        // 51 s more pass the remaining time, and the pad returns.
        second.waitFor { it is PinScreenFragment }
    }

    private fun setBiometrics(enrolled: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        // The shadow makes the manager report whether biometric authentication is available.
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(enrolled)
    }

    @Test
    fun biometricsUnlockWithoutThePin() {
        setPin()
        setBiometrics(true)
        val activity = start(PinScreenViewModel.ACTION_UNLOCK)
        // With biometrics available, unlock opens on PinResumeFragment and raises a prompt; a
        // successful session unlocks with RESULT_OK and no digits typed.
        assertTrue(activity.shown() is PinResumeFragment)
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals(Activity.RESULT_OK, activity.resultCode())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aBiometricErrorFallsBackToThePin() {
        setPin()
        setBiometrics(true)
        val activity = start(PinScreenViewModel.ACTION_UNLOCK)
        idle()
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts")
        idle()
        // An error from the prompt first leaves RESULT_CANCELED; the screen then falls back to the
        // pad, and the right PIN changes the result to RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, activity.resultCode())
        activity.waitFor { it is PinScreenFragment }
        activity.type(*pin)
        assertEquals(Activity.RESULT_OK, activity.resultCode())
    }

    @Test
    fun backOnTheLockGoesToTheHomeScreenAndTheLockOpensAgainOnReturn() {
        setPin()
        val main = mainWindow()
        val activity = lockFrom(main)!!
        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, activity.resultCode())
        // Back on the lock finishes it cancelled and starts the home screen (ACTION_MAIN with
        // CATEGORY_HOME), so the user leaves the app and does not reach the window behind the
        // lock.
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))

        main.leaveAndReturn()
        // Back at the window, a new lock with the unlock action opens.
        val again = lockFrom(main)!!
        assertEquals(PinScreenViewModel.ACTION_UNLOCK, again.intent.action)
        again.type(*pin)
        assertEquals(Activity.RESULT_OK, again.resultCode())
        // Unlocked, the window comes back with no lock.
        main.leaveAndReturn()
        assertNull(lockFrom(main))
    }

    @Test
    fun aHardwareKeyboardTypesThePin() {
        setPin()
        val activity = start(PinScreenViewModel.ACTION_UNLOCK)
        // onKeyDown returns whether the activity handled the key; press idles 100 ms after each
        // key.
        fun press(code: Int) = activity.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
            .also { idle(Duration.ofMillis(100)) }
        // A letter key is not handled.
        assertFalse(press(KeyEvent.KEYCODE_A))
        // A slip on the fifth digit, taken back with Delete.
        (pin.take(4) + 9).forEach { assertTrue(press(KeyEvent.KEYCODE_0 + it)) }
        // Delete removes the 9, and the last two PIN digits complete the entry.
        assertTrue(press(KeyEvent.KEYCODE_DEL))
        pin.drop(4).forEach { press(KeyEvent.KEYCODE_0 + it) }
        idle()
        assertEquals(Activity.RESULT_OK, activity.resultCode())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun removingThePinFromTheMainWindowAsksForItFirst() {
        setPin()
        val main = mainWindow()
        // The PIN clears the lock shown at start, so the window's menu can be used.
        lockFrom(main)!!.type(*pin)
        assertEquals("Remove PIN code", main.pinEntry().title.toString())
        main.get().openEntry(main.pinEntry())
        val activity = lockFrom(main)!!
        assertEquals(PinScreenViewModel.ACTION_REMOVE_PIN, activity.intent.action)
        // The remove action shows the same pad titled Unlock your vault; the right PIN removes the
        // PIN and returns RESULT_OK.
        assertEquals("Unlock your vault", activity.text(R.id.title))
        activity.type(*pin)
        assertEquals(Activity.RESULT_OK, activity.resultCode())
        main.leaveAndReturn()
        assertEquals("Set PIN code", main.pinEntry().title.toString())
        // With the PIN off the lock lets the app through at once.
        val unlock = start(PinScreenViewModel.ACTION_UNLOCK)
        assertTrue(unlock.isFinishing)
        assertEquals(Activity.RESULT_OK, unlock.resultCode())
    }

    /** The lock as the main window opens it at start. */
    private fun lockFromMainWindow(): PinScreenActivity {
        // The same path as lockFrom, without its class check and without keeping a controller for
        // the main window.
        val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val activity = Robolectric.buildActivity(PinScreenActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        activity.waitFor { it != null && it !is PinLoadFragment }
        return activity
    }

    /** Ann is signed in here; the account service and the sync server know her. */
    private fun signedInAccount(): SyncServer {
        // Ann is known to the account service, and the API key and account key saved in storage
        // make her signed in. The sync server learns the same key, and its URL goes into the
        // system property; callers wrap the server in use, so it gets closed.
        AuthServer.reset()
        AuthServer.addAccount("ann@example.com", "secret")
        TermiusStorage.getInstance().saveApiKey(ApiKey("ann@example.com", "k-1"))
        TermiusStorage.getInstance().saveAccountKey("ann@example.com", "secret".toByteArray())
        return SyncServer().also { it.addAccount("ann@example.com", "k-1"); System.setProperty("sync_server_url", it.url) }
    }

    /** "Unlock with master password", Continue: the account's sign-in opens on its vault-unlock screen. */
    private fun PinScreenActivity.signInWithMasterPassword(): Pair<Intent, Activity> {
        // The master-password button shows a confirmation, and Continue starts onboarding for a
        // result; the test builds that activity itself from the recorded intent.
        view(R.id.unlock_with_master_password_button).performClick()
        idle()
        view(R.id.continue_button).performClick()
        idle()
        // The intent is handed back so the caller can later return onboarding's result to the lock
        // with receiveResult.
        val intent = shadowOf(this).nextStartedActivityForResult.intent
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        OnboardingTestSupport.idle()
        assertTrue(OnboardingTestSupport.currentScreen(onboarding) is UnlockYourTermiusVaultScreen)
        return intent to onboarding
    }

    @Test
    fun unlockingWithTheMasterPasswordSignsInBeforeThePinGoesOff() {
        setPin()
        signedInAccount().use {
            val activity = lockFromMainWindow()
            activity.view(R.id.unlock_with_master_password_button).performClick()
            idle()
            // The master-password button first shows PinCancelFragment, and its back button
            // returns to the pad.
            assertTrue(activity.shown() is PinCancelFragment)
            // Back returns to the pad; the second time the user goes on.
            activity.view(R.id.back_button).performClick()
            idle()
            assertTrue(activity.shown() is PinScreenFragment)

            // The sign-in left without signing in: the lock stays.
            val (left, cancelled) = activity.signInWithMasterPassword()
            OnboardingTestSupport.click(cancelled, R.id.cancel_button)
            assertTrue(cancelled.isFinishing)
            // receiveResult hands the lock the cancelled onboarding's result code for that
            // request; the lock stays on the pad.
            shadowOf(activity).receiveResult(left, shadowOf(cancelled).resultCode, null)
            idle()
            assertFalse(activity.isFinishing)
            assertTrue(activity.shown() is PinScreenFragment)

            val (intent, onboarding) = activity.signInWithMasterPassword()
            // The wrong password first and then the right one, both on the same screen.
            for (password in listOf("wrong", "secret")) {
                onboarding.findViewById<EditText>(R.id.password_edit_text)!!.setText(password)
                OnboardingTestSupport.click(onboarding, R.id.continue_button)
            }
            OnboardingTestSupport.click(onboarding, R.id.enable_sync_button)
            // Enabling sync after the vault unlock ends onboarding with result 1; handed to the
            // lock, that finishes it with RESULT_OK.
            assertEquals(1, shadowOf(onboarding).resultCode)
            shadowOf(activity).receiveResult(intent, 1, null)
            idle()
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, activity.resultCode())
        }
        // Cleared only after use has closed the server, so the property never points at a closed
        // server during the test.
        System.clearProperty("sync_server_url")
        // The PIN is off: the next lock lets the user in at once.
        assertTrue(start(PinScreenViewModel.ACTION_UNLOCK).isFinishing)
    }

    @Test
    fun theVaultUnlockScreenLogsTheAccountOutAndClearsTheVault() {
        setPin()
        signedInAccount().use {
            // A tag in the vault lets the test see that logging out empties it: no undeleted items
            // remain afterwards.
            App.getInstance().tagDBAdapter.putItem(TagDBModel("prod"))
            val (_, onboarding) = lockFromMainWindow().signInWithMasterPassword()
            OnboardingTestSupport.click(onboarding, R.id.logout_button)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            OnboardingTestSupport.idle()
            assertFalse(TermiusStorage.getInstance().isLoggedIn())
            assertEquals(0, App.getInstance().tagDBAdapter.itemsCountWhichNotDeleted)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        System.clearProperty("sync_server_url")
    }

    @Test
    fun screenProtectionKeepsTheLockOutOfScreenshots() {
        setPin()
        // Masks the window flags down to FLAG_SECURE, so the lambda yields either 0 or the flag
        // itself.
        val flags = { activity: PinScreenActivity -> activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE }
        assertEquals(0, flags(start(PinScreenViewModel.ACTION_UNLOCK)))
        // Only a lock started after the setting is stored gets the flag; the lock opened earlier
        // had none.
        TermiusStorage.getInstance().preferences.edit()
            .putBoolean(TermiusStorage.KEY_SCREEN_PROTECTION, true).commit()
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, flags(start(PinScreenViewModel.ACTION_UNLOCK)))
    }

    /** The check TerminalConnectionManager makes before it brings a new terminal to the front. */
    private fun appLocked(): Boolean {
        // The same name is used as the entry's name in the storage cipher and as input for the key
        // that decrypts it; isKeyValid then checks the decrypted mark against that name.
        val name = "6170705F6C6F636B6564"
        val pass = PinCodeHelper.buildKey(true, name).toByteArray()
        val mark = String(TermiusStorage.getInstance().cipher.decrypt(name, pass))
        return PinCodeHelper.isKeyValid(mark, name, true)
    }

    @Test
    fun theAppCountsAsLockedWhileTheLockIsUp() {
        // Storing a PIN alone does not mark the app as locked; the mark is set only while a lock
        // is on screen, and the right PIN clears it.
        assertFalse(appLocked())
        setPin()
        assertFalse(appLocked())
        val activity = start(PinScreenViewModel.ACTION_UNLOCK)
        assertTrue(appLocked())
        activity.type(*pin)
        assertFalse(appLocked())
    }

    @Test
    fun aRecreatedScreenKeepsTheDigitsTyped() {
        setPin()
        val intent = Intent(RuntimeEnvironment.getApplication(), PinScreenActivity::class.java)
            .setAction(PinScreenViewModel.ACTION_UNLOCK)
        val controller = Robolectric.buildActivity(PinScreenActivity::class.java, intent).setup()
        controller.get().waitFor { it is PinScreenFragment }
        // Three digits are typed before recreate; the recreated screen must keep them, so typing
        // only the last three completes the PIN.
        controller.get().type(*pin.take(3).toIntArray())
        controller.recreate()
        val activity = controller.get()
        // Also waits for the fragment's view, because view() calls requireView on the recreated
        // fragment.
        activity.waitFor { it is PinScreenFragment && it.view != null }
        activity.type(*pin.drop(3).toIntArray())
        assertEquals(Activity.RESULT_OK, activity.resultCode())
    }
}
