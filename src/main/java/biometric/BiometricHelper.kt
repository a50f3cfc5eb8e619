package biometric

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import com.server.auditor.ssh.client.R
import java.util.concurrent.Executor

/** Shows the system biometric prompt; its negative button leads back to the PIN. */
object BiometricHelper {
    fun authenticate(
        context: FragmentActivity,
        title: String,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback,
    ) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(context.getString(R.string.use_pin_code))
            .build()
        BiometricPrompt(context, executor, callback).authenticate(promptInfo)
    }
}
