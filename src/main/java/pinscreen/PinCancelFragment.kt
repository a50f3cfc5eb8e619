package pinscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

/** Asks before the PIN is given up for the master password. */
class PinCancelFragment : Fragment() {

    private val viewModel: PinScreenViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.pin_cancel_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requireViewById<View>(view, R.id.continue_button).setOnClickListener {
            viewModel.onUnlockWithMasterPasswordConfirmed()
        }
        ViewCompat.requireViewById<View>(view, R.id.back_button).setOnClickListener {
            viewModel.onBackPressed()
        }
    }
}
