package coroutines

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs a screen's view work on the main thread, within the screen's view lifecycle. */
object CoroutineViewHelper {

    @JvmStatic
    fun launchOnMain(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { block() }
    }
}
