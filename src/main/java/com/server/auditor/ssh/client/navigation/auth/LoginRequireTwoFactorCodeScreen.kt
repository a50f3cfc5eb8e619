/*
 * Signs in with the typed code together with the e-mail and encoded password from the navigation
 * arguments. submit checks the code, disables the continue button and runs AuthServer.login on the
 * IO dispatcher in the view's lifecycle scope. Success hands a Login2faAuthResponseModel back
 * through the previous back-stack entry's saved state and pops this screen. Any other outcome
 * shows an error under the field and enables the button again.
 */
package com.server.auditor.ssh.client.navigation.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import authserver.AuthServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.presenters.account.toAuthResponse
import databinding.LoginRequireTwoFactorCodeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navargs.LoginRequireTwoFactorCodeScreenArgs
import java.io.IOException

/**
 * Asks for the code of the account's two-factor app and signs in with it; the result goes back to
 * the screen that opened this one under `loginRequireTwoFactorCodeResultKey`.
 */
class LoginRequireTwoFactorCodeScreen : Fragment() {

    private val args by navArgs<LoginRequireTwoFactorCodeScreenArgs>()
    private var binding: LoginRequireTwoFactorCodeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LoginRequireTwoFactorCodeBinding.inflate(inflater, container, false)
        this.binding = binding
        // The code is trimmed and null text becomes empty, which submit rejects.
        binding.continueButton.setOnClickListener { submit(binding.codeEditText.text?.toString()?.trim() ?: "") }
        binding.root.requireViewById<View>(R.id.install_app_button).setOnClickListener {
            // The install screen gets the account's e-mail as its token argument.
            findNavController().navigate(R.id.action_loginRequireTwoFactorCodeScreen_to_installAuthyScreen,
                bundleOf("token" to args.emailAuthentication.email))
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun submit(code: String) {
        val binding = binding ?: return
        if (code.isEmpty()) {
            binding.codeLayout.error = getString(R.string.two_factor_code_empty)
            return
        }
        binding.codeLayout.error = null
        // The button stays disabled while the request runs, so the same code is not sent twice.
        binding.continueButton.isEnabled = false
        // This scope is cancelled when the view is destroyed, so a late result is not applied to a
        // view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            val message = try {
                val result = withContext(Dispatchers.IO) {
                    AuthServer.login(args.emailAuthentication.email, args.encodedPassword, null, code)
                }
                // Throttled gets its own message; any other result, such as a rejected code, reads
                // as a wrong code.
                when (result) {
                    is AuthServer.LoginResult.Success -> {
                        finishWith(Login2faAuthResponseModel(result.toAuthResponse()))
                        return@launch
                    }
                    is AuthServer.LoginResult.Throttled -> getString(R.string.error_too_many_attempts)
                    else -> getString(R.string.two_factor_code_wrong)
                }
            } catch (e: IOException) {
                // Only IOException is treated as a network error; other exceptions are not caught
                // here.
                getString(R.string.toast_internet_available)
            }
            // The binding is read again after the suspension, because the view may have been
            // replaced meanwhile.
            this@LoginRequireTwoFactorCodeScreen.binding?.apply {
                codeLayout.error = message
                continueButton.isEnabled = true
            }
        }
    }

    private fun finishWith(result: Login2faAuthResponseModel) {
        val navController = findNavController()
        // The result is written before popping, while the previous entry is still reachable; with
        // no previous entry it is dropped, but the screen still pops.
        navController.previousBackStackEntry?.savedStateHandle?.set("loginRequireTwoFactorCodeResultKey", result)
        navController.popBackStack()
    }
}
