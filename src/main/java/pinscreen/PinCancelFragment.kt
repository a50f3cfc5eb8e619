/*
 * Shows a confirmation with continue and back buttons. Continue opens the vault-unlock sign-in for
 * the stored API key's e-mail and reports whether it succeeded to the activity-scoped
 * PinScreenViewModel. Back hands control to that same view model, so the host activity decides
 * every next step.
 */
package pinscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

/** Asks before the PIN is given up for the master password. */
class PinCancelFragment : Fragment() {

    /**
     * Shared with the host activity rather than owned by this fragment.
     */
    private val viewModel: PinScreenViewModel by activityViewModels()

    /** The account's sign-in, on its vault-unlock screen; result 1 when it signed in. */
    private val signIn = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Any other result code, including a cancelled sign-in, is reported as false.
        viewModel.onUnlockWithMasterPasswordConfirmed(it.resultCode == 1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.pin_cancel_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requireViewById<View>(view, R.id.continue_button).setOnClickListener {
            val email = TermiusStorage.getInstance().getApiKey()?.username
            // With no stored API key or no username, sign-in is not attempted and the outcome is
            // reported as false.
            if (email == null) viewModel.onUnlockWithMasterPasswordConfirmed(false)
            else signIn.launch(OnboardingActivity.unlockIntent(requireContext(), EmailAuthentication(email)))
        }
        ViewCompat.requireViewById<View>(view, R.id.back_button).setOnClickListener {
            viewModel.onBackPressed()
        }
    }
}
