/*
 * Drives the PIN screen as a state machine held in a ViewModel, so it survives activity
 * re-creation. onCreate loads the PIN stores and the lockout timer off the main thread, chooses
 * the store and the first state, and then reports that state through the activity callbacks. The
 * fragment attaches through updateFragmentView and sends digits through onPinButtonClick or
 * onKeyDown. A full PIN either moves the set-PIN flow forward, is accepted, or is recorded as a
 * failure that may lead to LOCKED_OUT, where a coroutine counts down and returns to PIN. Biometric
 * and master-password results have their own entry points, each ignored unless the state matches.
 */
package com.server.auditor.ssh.client.pincode

import android.view.KeyEvent
import androidx.biometric.BiometricManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pincode.LockoutTimer
import app.pincode.Pin4Store
import app.pincode.Pin6Store
import app.pincode.PinScreenCallbacks
import app.pincode.PinScreenFragmentOutputInterface
import app.pincode.PinStore
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.PinCodeHelper

/**
 * The PIN screen's state machine, shared by [PinScreenActivity] and its PIN pad fragment. The
 * intent action picks the flow: set a new PIN and repeat it, unlock the app (biometrics first when
 * the device has them), or check the PIN before turning it off. Each wrong PIN is recorded by the
 * lockout timer, which stops PIN entry for a growing number of minutes.
 */
class PinScreenViewModel : ViewModel() {

    companion object {
        const val ACTION_SET_PIN = "com.server.auditor.ssh.client.pincode.action.SET_PIN"
        const val ACTION_UNLOCK = "com.server.auditor.ssh.client.pincode.action.UNLOCK"
        const val ACTION_REMOVE_PIN = "com.server.auditor.ssh.client.pincode.action.REMOVE_PIN"

        /** Name of the app-lock mark that the terminal reads before it opens (see [PinCodeHelper]). */
        private const val APP_LOCKED_KEY = "6170705F6C6F636B6564"
        /**
         * A sentinel digit meaning delete; onKeyDown maps the Delete key to it.
         */
        private const val BACKSPACE = -1
        /**
         * The number of cells the fragment lays out; updatePinCells shows only the first pinLength
         * of them.
         */
        private const val MAX_PIN_CELLS = 6
    }

    /**
     * LOADING lasts until onCreate's coroutine finishes. In DONE the screen is closing, and the
     * digit, biometric and master-password handlers ignore input.
     */
    private enum class State { LOADING, PIN, BIOMETRIC, LOCKED_OUT, MASTER_PASSWORD, DONE }

    private val context = TermiusApplication.getInstance()
    private val storage = TermiusStorage.getInstance().keyValueStorage
    private val pin4Store = Pin4Store(storage)
    private val pin6Store = Pin6Store(storage)
    private val lockoutTimer = LockoutTimer(storage)
    /**
     * Assigned only when loading finishes in onCreate, so it must not be read while the state is
     * LOADING.
     */
    private lateinit var pinStore: PinStore

    private var callbacks: PinScreenCallbacks? = null
    private var view: PinScreenFragmentOutputInterface? = null
    private var action = ""
    private var state = State.LOADING
    /**
     * Remembers that the lock image has already reached the top, so a re-attached fragment calls
     * resetLockImage instead of repeating the move.
     */
    private var lockAtTop = false
    /**
     * Kept so that a second waitForLockoutEnd cancels the earlier countdown instead of running
     * two.
     */
    private var lockoutJob: Job? = null

    /** Seconds left of the lockout, shown by the lockout screen. */
    val lockoutSecondsLeft = MutableLiveData<Long>()

    fun onCreate(callbacks: PinScreenCallbacks, action: String) {
        // Stored before the state check, so the callbacks always reach the newest activity.
        this.callbacks = callbacks
        if (state != State.LOADING) {
            // The activity was recreated: show the new one where the flow is.
            showState()
            return
        }
        this.action = action
        callbacks.onLoad()
        viewModelScope.launch {
            // The store and timer reads touch key-value storage, so they run on the IO dispatcher;
            // the decisions below resume on viewModelScope's main dispatcher.
            withContext(Dispatchers.IO) {
                pin4Store.initialize()
                pin6Store.initialize()
                lockoutTimer.restore()
            }
            // A four-digit PIN set before six-digit ones is still honoured until a new one is set.
            pinStore = if (action != ACTION_SET_PIN && pin4Store.hasCustomPin() && !pin4Store.isPinEmpty()) {
                pin4Store
            } else {
                pin6Store
            }
            // The order matters. Set-PIN always asks for input, an unknown action or a missing PIN
            // closes, a running lockout comes before biometrics, and biometrics are offered only
            // for unlocking. Example: ACTION_REMOVE_PIN with a stored PIN and no lockout gives PIN
            // even when the device has biometrics.
            state = when {
                action == ACTION_SET_PIN -> State.PIN
                action != ACTION_UNLOCK && action != ACTION_REMOVE_PIN -> State.DONE
                !pinStore.hasCustomPin() || pinStore.isPinEmpty() -> State.DONE
                lockoutTimer.isLocked -> State.LOCKED_OUT
                action == ACTION_UNLOCK && canUseBiometrics() -> State.BIOMETRIC
                else -> State.PIN
            }
            // The app is marked locked only while an unlock is still pending; the set and remove
            // flows, and an unlock with nothing to ask, record it as unlocked.
            setAppLocked(state != State.DONE && action == ACTION_UNLOCK)
            if (state == State.DONE) {
                // No PIN to ask for: an unlock or removal has nothing to stop it.
                if (action == ACTION_UNLOCK || action == ACTION_REMOVE_PIN) {
                    this@PinScreenViewModel.callbacks?.onTimeout()
                }
                this@PinScreenViewModel.callbacks?.close()
                return@launch
            }
            showState()
        }
    }

    /** Keeps the lock state in the store and as the mark that tells other parts of the app. */
    private fun setAppLocked(locked: Boolean) {
        // Every call writes both the store's flag and the encrypted mark, keeping the two in step.
        pinStore.locked = locked
        // The mark is written through the storage cipher under APP_LOCKED_KEY, with a value built
        // by PinCodeHelper.buildKey from the locked flag.
        TermiusStorage.getInstance().cipher.encrypt(
            APP_LOCKED_KEY,
            PinCodeHelper.buildKey(true, APP_LOCKED_KEY).toByteArray(),
            PinCodeHelper.buildKey(locked, APP_LOCKED_KEY),
        )
    }

    /**
     * Accepts weak or stronger biometrics; any answer other than BIOMETRIC_SUCCESS, such as no
     * hardware or no enrolment, leaves the PIN pad.
     */
    private fun canUseBiometrics() = BiometricManager.from(context)
        .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    private fun showState() {
        // Does nothing until an activity has registered callbacks.
        val callbacks = callbacks ?: return
        when (state) {
            State.PIN -> callbacks.onPinStart()
            State.BIOMETRIC -> {
                callbacks.onPinResume()
                // The biometric dialog is shown here; onBiometricAuthenticationError dismisses it
                // and switches the state to PIN.
                callbacks.onShowDialog()
                callbacks.onOpen()
            }
            State.LOCKED_OUT -> {
                callbacks.onPinStop()
                // The countdown coroutine sets the state back to PIN when the timer ends.
                waitForLockoutEnd()
            }
            // A re-created activity in this state calls onCancel again, so the master-password
            // sign-in is shown once more.
            State.MASTER_PASSWORD -> callbacks.onCancel()
            State.LOADING, State.DONE -> Unit
        }
    }

    fun updateFragmentView(view: PinScreenFragmentOutputInterface) {
        this.view = view
        // Cancel shows only in the set and remove flows; in the unlock flow, back calls onFinish
        // instead.
        view.setCancelVisible(action != ACTION_UNLOCK)
        // The master password is the signed-in account's: without one there is none to unlock with.
        view.setUnlockButtonVisible(action == ACTION_UNLOCK && TermiusStorage.getInstance().isLoggedIn())
        view.setDescriptionVisible(action == ACTION_SET_PIN)
        showTitle()
        // Re-attaching always clears any error shown before.
        view.setErrorText(null)
        updatePinCells()
        if (lockAtTop) {
            view.resetLockImage()
        } else {
            view.resetLockPosition()
            view.moveLockToTop()
        }
    }

    private fun showTitle() {
        val view = view ?: return
        when {
            // Unlock and remove share the unlock title. setupMode is true once the first entry of
            // a new PIN has been taken, so the next entry is the repeat.
            action != ACTION_SET_PIN -> view.showUnlockTitle()
            pinStore.setupMode -> view.showRepeatPinTitle()
            else -> view.showSetPinTitle()
        }
    }

    private fun updatePinCells() {
        val view = view ?: return
        for (index in 0 until MAX_PIN_CELLS) {
            // Example: with a four-digit store and two digits typed, cells 0 to 3 are visible,
            // cells 0 and 1 are filled, and cells 4 and 5 are hidden.
            view.setPinCellVisible(index, index < pinStore.pinLength)
            view.setPinCellFilled(index, index < pinStore.inputLength)
        }
    }

    fun onPinButtonClick(digit: Int) {
        if (state != State.PIN) return
        val changed = if (digit == BACKSPACE) {
            pinStore.removeLastDigit()
        } else {
            pinStore.appendDigit(digit)
        }
        // Only a change reported by the store leads to a redraw or a check.
        if (!changed) return
        if (pinStore.inputLength == 1) {
            // A new entry clears the last error; the completing digit must start no transition
            // of its own, or it would displace the one that ends the entry.
            view?.setErrorText(null)
        }
        updatePinCells()
        // A completed entry is judged at once, with no confirm key.
        if (pinStore.isInputComplete()) {
            onPinEntered()
        }
    }

    private fun onPinEntered() {
        when {
            // On the first pass of set-PIN the typed PIN is hashed and kept, and setup mode marks
            // the next full entry as the repeat.
            action == ACTION_SET_PIN && !pinStore.setupMode -> {
                pinStore.hashInput()
                pinStore.setSetupMode(true)
                showTitle()
                updatePinCells()
            }
            action == ACTION_SET_PIN -> {
                // The comparison runs before clearInput because it needs the typed digits.
                val repeated = pinStore.matchesPin()
                pinStore.clearInput()
                // Setup mode ends whether or not the PINs matched, so a mismatch starts again from
                // choosing the PIN.
                pinStore.setSetupMode(false)
                if (repeated) {
                    pinStore.savePin()
                    // The older four-digit PIN gives way to the new one.
                    pin4Store.resetPin()
                    // Persists the reset four-digit store, which onCreate's store choice reads on
                    // the next load.
                    pin4Store.savePin()
                    // A new PIN starts with no earlier failed attempts counting against it.
                    lockoutTimer.reset()
                    onAccepted()
                } else {
                    showTitle()
                    updatePinCells()
                    view?.setErrorText(context.getString(R.string.pin_codes_do_not_match))
                }
            }
            // The right PIN for unlock or remove also clears the lockout failures.
            pinStore.matchesPin() -> {
                pinStore.clearInput()
                lockoutTimer.reset()
                // In the remove flow the reset store is saved, turning the PIN off.
                if (action == ACTION_REMOVE_PIN) {
                    pinStore.resetPin()
                    pinStore.savePin()
                }
                setAppLocked(false)
                onAccepted()
            }
            else -> {
                pinStore.clearInput()
                updatePinCells()
                // Each failure is recorded by the timer, which alone decides when isLocked becomes
                // true; until then the pad stays in PIN.
                lockoutTimer.recordFailure()
                if (lockoutTimer.isLocked) {
                    state = State.LOCKED_OUT
                    showState()
                }
            }
        }
    }

    /**
     * Moves the lock back to the centre and hides the pad; the screen closes when the lock arrives.
     * The move is begun first, so the hiding below falls into its fade rather than starting a
     * transition of its own that would displace it.
     */
    private fun onAccepted() {
        // DONE lets onLockImageMovedToCenter close the screen once the lock animation ends.
        state = State.DONE
        view?.apply {
            animateLayoutTransition()
            setTitleVisible(false)
            setDescriptionVisible(false)
            setPinCellsVisible(false)
            setErrorText(null)
            setUnlockButtonVisible(false)
            setCancelVisible(false)
            setNumpadVisible(false)
        }
    }

    private fun waitForLockoutEnd() {
        lockoutJob?.cancel()
        lockoutJob = viewModelScope.launch {
            while (lockoutTimer.isLocked) {
                // Shows one more than remainingSeconds, so a lockout that is still running with 0
                // whole seconds left reads 1 rather than 0.
                lockoutSecondsLeft.value = lockoutTimer.remainingSeconds + 1
                // Polls once a second; the loop ends when the timer reports the lockout over, not
                // when this count reaches zero.
                delay(1000)
            }
            state = State.PIN
            showState()
        }
    }

    fun onLockImageMovedToTop() {
        lockAtTop = true
    }

    fun onLockImageMovedToCenter() {
        // Ignored unless the PIN has been accepted, so a lock movement in another state does not
        // close the screen.
        if (state != State.DONE) return
        callbacks?.onTimeout()
        callbacks?.close()
    }

    fun onBiometricAuthenticationSuccess() {
        // A late success after the flow has fallen back to the pad is ignored.
        if (state != State.BIOMETRIC) return
        state = State.DONE
        // Biometric success clears the lockout failures, just as a correct PIN does.
        setAppLocked(false)
        lockoutTimer.reset()
        callbacks?.onTimeout()
        callbacks?.close()
    }

    /** A failed or cancelled biometric check falls back to the PIN pad. */
    fun onBiometricAuthenticationError() {
        if (state != State.BIOMETRIC) return
        state = State.PIN
        callbacks?.onDismissDialog()
    }

    fun onUnlockWithMasterPasswordClick() {
        // Offered only from the pad; the activity then runs the sign-in after onCancel.
        if (state != State.PIN) return
        state = State.MASTER_PASSWORD
        callbacks?.onCancel()
    }

    /**
     * The account's sign-in with the master password ended: once it succeeded the PIN is turned
     * off and the lock lifted; otherwise the lock stays and the pad comes back.
     */
    fun onUnlockWithMasterPasswordConfirmed(signedIn: Boolean) {
        if (state != State.MASTER_PASSWORD) return
        // A failed sign-in goes through onBackPressed, which sets the state back to PIN and
        // restarts the pad.
        if (!signedIn) return onBackPressed()
        state = State.DONE
        // Both stores are reset and saved, so no PIN remains in either one.
        pin4Store.resetPin()
        pin4Store.savePin()
        pin6Store.resetPin()
        pin6Store.savePin()
        lockoutTimer.reset()
        setAppLocked(false)
        callbacks?.onTimeout()
        callbacks?.close()
    }

    fun onBackPressed() {
        when {
            state == State.MASTER_PASSWORD -> {
                state = State.PIN
                callbacks?.onPinStart()
            }
            // In the unlock flow, back calls onFinish rather than close, unless the
            // master-password sign-in was open.
            action == ACTION_UNLOCK -> callbacks?.onFinish()
            state == State.PIN && pinStore.setupMode -> {
                // Back from repeating the new PIN returns to choosing it.
                pinStore.clearInput()
                pinStore.setSetupMode(false)
                showTitle()
                updatePinCells()
            }
            else -> callbacks?.close()
        }
    }

    /** Digits and Delete from a hardware keyboard work the pad; Back goes through [onBackPressed]. */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> onPinButtonClick(keyCode - KeyEvent.KEYCODE_0)
            KeyEvent.KEYCODE_DEL -> onPinButtonClick(BACKSPACE)
            KeyEvent.KEYCODE_BACK -> onBackPressed()
            else -> return false
        }
        // Returning true marks the key as handled; other keys fall through to default handling.
        return true
    }
}
