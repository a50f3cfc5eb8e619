package coroutines

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/**
 * Runs view updates that a presenter asks for on the fragment's lifecycle: the block waits until the
 * fragment is started (so its view and binding exist) and is dropped when the fragment is destroyed.
 */
object CoroutineViewHelper {
    @JvmStatic
    fun launch(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.lifecycleScope.launchWhenStarted(block)
    }
}

/** Runs [block] once the fragment is at least created. */
fun Fragment.launchWhenCreated(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launchWhenCreated(block)
}

/** Runs [block] once the fragment is at least started. */
fun Fragment.launchWhenStarted(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launchWhenStarted(block)
}
