package biometric

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

/** Shown instead of the PIN pad while wrong PINs keep it locked, with the time left. */
class PinStopFragment : Fragment() {

    private val viewModel: PinScreenViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.pin_stop_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = ViewCompat.requireViewById<TextView>(view, R.id.lockout_message)
        viewModel.lockoutSecondsLeft.observe(viewLifecycleOwner) { seconds ->
            message.text = getString(R.string.pin_code_locked_out, DateUtils.formatElapsedTime(seconds))
        }
    }
}
