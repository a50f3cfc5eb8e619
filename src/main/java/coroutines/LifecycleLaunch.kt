/*
 * Kotlin extension shortcuts that start a fragment's coroutine work in its lifecycle scope. The
 * work is held until the fragment reaches a given state and is cancelled when the fragment is
 * destroyed.
 */
package coroutines

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** Runs [block] once the fragment is at least created. */
fun Fragment.launchWhenCreated(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launchWhenCreated(block)
}

/** Runs [block] once the fragment is at least started. */
fun Fragment.launchWhenStarted(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launchWhenStarted(block)
}

/** Runs view work once the fragment is started (see [CoroutineViewHelper.launchOnLifecycle]). */
fun Fragment.launchOnLifecycle(block: suspend CoroutineScope.() -> Unit) = CoroutineViewHelper.launchOnLifecycle(this, block)
