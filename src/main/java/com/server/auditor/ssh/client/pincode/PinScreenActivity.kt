/*
 * Hosts the PIN lock screen. It sets the orientation, optional screen-capture protection and a
 * blurred or opaque window background, then passes the intent action to PinScreenViewModel, which
 * drives the screen back through the PinScreenCallbacks methods. Each callback swaps the one
 * fragment in the container with a fade, sets the activity result, finishes, or shows a biometric
 * prompt whose outcome goes back to the view model. Back and key presses are left to the view
 * model to decide.
 */
package com.server.auditor.ssh.client.pincode

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import databinding.PinScreenBinding
import pinscreen.PinCancelFragment
import pinscreen.PinLoadFragment
import app.pincode.PinScreenCallbacks
import app.pincode.PinScreenFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import biometric.BiometricHelper
import biometric.PinResumeFragment
import biometric.PinStopFragment
import coroutines.launch
import java.util.function.Consumer

class PinScreenActivity : TransparentStatusBarActivity(), PinScreenCallbacks {
    companion object {
        /**
         * RoundRectShape takes eight radii, an x and y pair for each corner, so 1F everywhere
         * gives corners rounded by one pixel.
         */
        private val cornerRadii = FloatArray(8) { 1F }
        /**
         * Cross-window blur (setBackgroundBlurRadius and the blur-enabled listener) exists only
         * from API 31 (S) on.
         */
        private val blurSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    private lateinit var binding: PinScreenBinding
    private val viewModel: PinScreenViewModel by viewModels()
    /**
     * mutate() lets the alpha changes in updateBlur stay on this window's copy of the drawable; if
     * the resource resolves to null, a plain rounded shape is used instead.
     */
    private val backgroundDrawable by lazy {
        getDrawable(R.drawable.pop_up_when_large_protected_background)?.mutate() ?: ShapeDrawable(
            RoundRectShape(cornerRadii, null, null)
        )
    }

    /**
     * With blur active the background is fully transparent and the content behind is blurred with
     * radius 20; otherwise alpha 255 makes the background fully opaque.
     */
    private fun updateBlur(enabled: Boolean) {
        if (enabled && blurSupported) {
            backgroundDrawable.alpha = 0
            window.setBackgroundBlurRadius(20)
        } else {
            backgroundDrawable.alpha = 255
        }
    }

    /**
     * Only tablets on API 31+ get the blur flag and listener, and their alpha is then set by the
     * listener's first call; every other device gets the opaque background at once.
     */
    private fun setupWindow() {
        window.setBackgroundDrawable(backgroundDrawable)
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (blurSupported && isTablet) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            registerBlurListener()
        } else {
            updateBlur(false)
        }
    }

    /**
     * FLAG_SECURE blocks screenshots and hides the window contents from the recents thumbnail; it
     * is set only when the user's screen protection setting is on.
     */
    private fun applySecureFlag() {
        if (TermiusStorage.getInstance().isScreenProtectionEnabled()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    /**
     * Called in onDestroy whether or not the flag was set; clearing a flag that is not set changes
     * nothing.
     */
    private fun clearSecureFlag() {
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    /**
     * Phones are locked to portrait, while tablets leave orientation to the system.
     */
    private fun applyOrientation() {
        requestedOrientation = if (!resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    /**
     * The blur listener is added only while the decor view is attached and removed on detach, and
     * the window manager calls it with the current blur state as soon as it is added.
     */
    private fun registerBlurListener() {
        window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            // The same instance is needed to unregister the listener
            private val blurListener = Consumer<Boolean> { updateBlur(it) }

            override fun onViewAttachedToWindow(view: View) {
                windowManager.addCrossWindowBlurEnabledListener(blurListener)
            }

            override fun onViewDetachedFromWindow(view: View) {
                windowManager.removeCrossWindowBlurEnabledListener(blurListener)
            }
        })
    }

    /**
     * Showing a dialog marks the result as cancelled, so finishing from here reports cancel unless
     * onTimeout later sets OK.
     */
    override fun onShowDialog() {
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onDismissDialog() {
        launch {
            // replace keeps just one screen in the container, and the fade animations apply to
            // both the entering and the leaving fragment.
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.fadein,
                R.anim.fadeout
            ).replace(binding.fragmentContainer.id, PinScreenFragment()).commit()
        }
    }

    override fun onPinStart() {
        launch {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.fadein,
                R.anim.fadeout
            ).replace(binding.fragmentContainer.id, PinScreenFragment()).commit()
        }
    }

    override fun onPinStop() {
        launch {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.fadein,
                R.anim.fadeout
            ).replace(binding.fragmentContainer.id, PinStopFragment()).commit()
        }
    }

    override fun onCancel() {
        launch {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.fadein,
                R.anim.fadeout
            ).replace(binding.fragmentContainer.id, PinCancelFragment()).commit()
        }
    }

    /**
     * Finishes with whichever result was set last, or the default if none was.
     */
    override fun close() {
        launch { finish() }
    }

    override fun onPinResume() {
        launch {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.fadein,
                R.anim.fadeout
            ).replace(binding.fragmentContainer.id, PinResumeFragment()).commit()
        }
    }

    override fun onLoad() {
        launch {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.fadein,
                R.anim.fadeout
            ).replace(binding.fragmentContainer.id, PinLoadFragment()).commit()
        }
    }

    override fun onOpen() {
        launch {
            // Posting to the main looper shows the prompt in a later message instead of inside the
            // current call.
            Handler(Looper.getMainLooper()).post {
                BiometricHelper.authenticate(
                    context = this@PinScreenActivity,
                    title = getString(R.string.use_your_biometrics_to_continue),
                    executor = ContextCompat.getMainExecutor(this@PinScreenActivity),
                    callback = object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationError(
                            errorCode: Int,
                            errString: CharSequence
                        ) {
                            super.onAuthenticationError(errorCode, errString)
                            // Prompt callbacks can arrive after the activity has started
                            // finishing; the guard stops the view model from reacting then.
                            if (!isFinishing && !isDestroyed) {
                                viewModel.onBiometricAuthenticationError()
                            }
                        }

                        // This fires for a rejected but retryable attempt while the prompt stays
                        // open, and is reported the same way as a hard error.
                        override fun onAuthenticationFailed() {
                            super.onAuthenticationFailed()
                            if (!isFinishing && !isDestroyed) {
                                viewModel.onBiometricAuthenticationError()
                            }
                        }

                        override fun onAuthenticationSucceeded(
                            result: BiometricPrompt.AuthenticationResult
                        ) {
                            super.onAuthenticationSucceeded(result)
                            if (!isFinishing && !isDestroyed) {
                                viewModel.onBiometricAuthenticationSuccess()
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly; the view model chooses what happens.
        viewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation and FLAG_SECURE are set before super.onCreate, so the flag is already in
        // place before any content is drawn.
        applyOrientation()
        applySecureFlag()
        // Taps outside the pop-up window must not close the lock screen.
        setFinishOnTouchOutside(false)
        super.onCreate(savedInstanceState)
        // The theme is set before inflation so the bound views pick it up.
        setTheme(R.style.Theme_Termius_PopUpWhenLarge_Protected)
        binding = PinScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindow()
        // A missing intent or action becomes an empty string.
        val action = intent?.action ?: ""
        viewModel.onCreate(this, action)
    }

    override fun onDestroy() {
        clearSecureFlag()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The view model's return value decides which keys count as handled.
        return viewModel.onKeyDown(keyCode, event)
    }

    override fun onTimeout() {
        setResult(Activity.RESULT_OK)
    }

    /**
     * The lock screen closes and the home screen opens on a new task, so the app goes to the
     * background instead of being revealed.
     */
    override fun onFinish() {
        launch {
            // Finish and send the user to the home screen
            finish()
            val launcherIntent = Intent(Intent.ACTION_MAIN)
            launcherIntent.addCategory(Intent.CATEGORY_HOME)
            launcherIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(launcherIntent)
        }
    }
}
