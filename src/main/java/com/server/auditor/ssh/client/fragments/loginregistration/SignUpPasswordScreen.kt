/*
 * Runs the password step in two halves linked through the nav back stack. A Continue tap calls the
 * account service off the main thread and, on success, opens the unsynced-data screen. That screen
 * later writes an AuthResponseModel into this entry's saved state under
 * "unsyncedPersonalDataResultKey". The observer here then stores the keys, starts a full sync and
 * ends the activity. Both halves read the FirebaseSingleSignOnAuthentication from the
 * "authenticationModel" argument.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import authserver.AuthServer
import core.App
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.presenters.account.toAuthResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sync.SyncInteractor
import java.io.IOException

/**
 * Sign-up with Google or Apple for an e-mail that has no account yet: the user chooses the
 * account's password and the account service makes the account. Then it goes on as the sign-in of
 * an existing account does: the unsynced-data step, and the activity ends with result 1.
 */
class SignUpPasswordScreen : Fragment(R.layout.sign_up_password) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layout = view.requireViewById<TextInputLayout>(R.id.password_layout)
        val password = view.requireViewById<EditText>(R.id.password_edit_text)
        // An empty field shows the error and stops. Any other text clears an earlier error and
        // disables the button, so a second tap can't start another sign-up while the first is
        // running.
        view.requireViewById<View>(R.id.continue_button).setOnClickListener { button ->
            layout.error = if (password.text.isEmpty()) getString(R.string.sign_up_password_empty) else null
            if (layout.error == null) {
                button.isEnabled = false
                signUp(password.text.toString(), layout, button)
            }
        }
        // With no current entry, the result observer is never registered.
        val entry = findNavController().currentBackStackEntry ?: return
        entry.savedStateHandle.getLiveData<AuthResponseModel>("unsyncedPersonalDataResultKey").observe(viewLifecycleOwner) {
            val authentication = requireArguments().getSerializable("authenticationModel") as FirebaseSingleSignOnAuthentication
            // The password is read from the field when the result arrives and is stored as its
            // bytes in Kotlin's default UTF-8 charset. apiKey must be non-null, or the !! throws.
            TermiusStorage.getInstance().saveAccountKey(authentication.email, password.text.toString().toByteArray())
            TermiusStorage.getInstance().saveApiKey(it.apiKey!!)
            App.getInstance().syncServiceHelper.startFullSync()
            requireActivity().apply { setResult(1); finish() }
        }
    }

    /**
     * Runs in the view's lifecycle scope, so the request is cancelled if the view is destroyed
     * first. Only IOException is caught; any other exception from the call goes up.
     */
    private fun signUp(password: String, layout: TextInputLayout, button: View) = viewLifecycleOwner.lifecycleScope.launch {
        val authentication = requireArguments().getSerializable("authenticationModel") as FirebaseSingleSignOnAuthentication
        layout.error = try {
            val result = withContext(Dispatchers.IO) {
                AuthServer.signUp(authentication.email, password, authentication.firebaseToken)
            }
            if (result is AuthServer.LoginResult.Success) {
                val response = result.toAuthResponse()
                SyncInteractor(TermiusStorage.getInstance()).processAccount(response.bulkAccountResponse)
                findNavController().navigate(R.id.action_signUpPasswordScreen_to_unsyncedPersonalDataScreen,
                    bundleOf("authResponseModel" to response))
                // Returning here skips re-enabling the button because the screen is being left.
                // Any non-success result falls through to the generic error text.
                return@launch
            }
            getString(R.string.login_registration_unexpected_error)
        } catch (e: IOException) {
            getString(R.string.toast_internet_available)
        }
        // Reached only after a failure, so the user can try again.
        button.isEnabled = true
    }
}
