package coroutines

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs a screen's view work on the main thread, tied to the fragment's view: the block is dropped
 * when the view is already gone.
 */
object CoroutineViewHelper {

    /** Runs the block on the main thread, after what is already queued there. */
    @JvmStatic
    fun launchOnView(fragment: Fragment, block: suspend () -> Unit) {
        val owner = fragment.viewLifecycleOwnerLiveData.value ?: return
        owner.lifecycleScope.launch(Dispatchers.Main) { block() }
    }

    /** Runs the block at once when called on the main thread. */
    @JvmStatic
    fun launchOnViewImmediate(fragment: Fragment, block: suspend () -> Unit) {
        val owner = fragment.viewLifecycleOwnerLiveData.value ?: return
        owner.lifecycleScope.launch(Dispatchers.Main.immediate) { block() }
    }
}
