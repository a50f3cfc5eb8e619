/*
 * Two pieces of state drive the screen: the typed title and whether strong biometrics can
 * authenticate. onScreenResumed and onKeyTitleChanged update them and combine them into the
 * buttons' enabled state. onGenerateClicked checks the same pair again before it starts.
 * Generation runs on the IO dispatcher. Only when it is done does the view leave its progress
 * dialog, then either report the failure or open the new key's editor.
 */
package com.server.auditor.ssh.client.presenters.biometrickeys

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.contracts.views.biometrickeys.BiometricKeysView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import core.App
import keys.BiometricKeyStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.ErrorLogging
import moxy.MvpPresenter
import moxy.presenterScope
import java.security.GeneralSecurityException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Creates a biometric key: a key pair in the device's key store, under the title the user gives,
 * stored in the keychain with its public key; then the key's editor opens.
 */
class GenerateBiometricKeyPresenter : MvpPresenter<BiometricKeysView>() {

    /**
     * Holds the raw text as typed, possibly with surrounding spaces; it is trimmed only when it
     * becomes the saved key's title.
     */
    private var keyTitle = ""
    /**
     * Stays false until the first onScreenResumed check finishes, so until then every
     * setButtonsEnabled call passes false.
     */
    private var canAuthenticate = false

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setupViews()
    }

    /** The biometric state is read again on each return, the user may have enrolled meanwhile. */
    fun onScreenResumed() {
        presenterScope.launch {
            val state = BiometricManager.from(TermiusApplication.getContext()).canAuthenticate(BIOMETRIC_STRONG)
            // Only BIOMETRIC_SUCCESS counts; any other state, including none enrolled, keeps
            // generation blocked.
            canAuthenticate = state == BiometricManager.BIOMETRIC_SUCCESS
            viewState.setNotEnrolledVisible(state == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
            // No hardware and unsupported share one message; any other failure besides none
            // enrolled only leaves the buttons disabled.
            if (state == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ||
                state == BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED
            ) {
                viewState.showNotSupported()
            }
            viewState.setButtonsEnabled(canAuthenticate && keyTitle.isNotBlank())
        }
    }

    fun onKeyTitleChanged(title: CharSequence?) {
        // A null text is stored as empty, which counts as blank and disables the buttons.
        keyTitle = title?.toString().orEmpty()
        viewState.setButtonsEnabled(canAuthenticate && keyTitle.isNotBlank())
    }

    fun onGenerateClicked() {
        // Repeats the buttons' condition, so a call made while they would be disabled does
        // nothing; a title of only spaces is blank and returns here.
        if (!canAuthenticate || keyTitle.isBlank()) return
        presenterScope.launch {
            viewState.showKeyGenerationProgress()
            // The key store call, the record's construction and postItem run off the main thread;
            // key is the saved model, or null when a GeneralSecurityException was raised.
            val key = withContext(Dispatchers.IO) {
                try {
                    val (alias, publicKey) = BiometricKeyStore.createKey()
                    val model = SshKeyDBModel(keyTitle.trim(), "", "", publicKey).apply {
                        biometricAlias = alias
                        // The type is set here because createKey returns only the alias and the
                        // public key.
                        keyType = "ECDSA"
                        // The timestamp uses a 24-hour clock, the English locale and the device's
                        // default time zone.
                        dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())
                    }
                    App.getInstance().sshKeyApiAdapter.postItem(model)
                    model
                } catch (e: GeneralSecurityException) {
                    ErrorLogging.report(e)
                    null
                }
            }
            // The dialog is dismissed on both outcomes, before either result is shown.
            viewState.dismissProgressDialog()
            if (key == null) {
                viewState.showBiometricUnavailable()
            } else {
                // onKeyGenerated runs first; then navigateToKeyEdit receives the saved model, with
                // its alias and public key set.
                viewState.onKeyGenerated()
                viewState.navigateToKeyEdit(key)
            }
        }
    }

    fun onBackClicked() {
        viewState.finishActivity()
    }

    fun onDocumentationClicked() {
        viewState.openNoteLink()
    }
}
