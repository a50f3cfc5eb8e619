/*
 * Inflates only the loading layout; it holds no logic or state of its own.
 */
package pinscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.server.auditor.ssh.client.R

/** Shown while the PIN screen reads the stored PIN and lockout. */
class PinLoadFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.pin_load_fragment, container, false)
}
