/*
 * Starts coroutines for fragments in one of two scopes. One is the fragment's own lifecycle scope,
 * held until the fragment reaches a given state; the other is the view lifecycle's scope, with no
 * wait. The view variants do nothing at all while the fragment has no view, so their work cannot
 * outlive it.
 */
package coroutines

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs a screen's view work on the main thread in the fragment's lifecycle scope, once the
 * fragment is at least started (its view exists then); work sent while it is stopped waits.
 */
object CoroutineViewHelper {
    @JvmStatic
    fun launch(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.lifecycleScope.launchWhenStarted(block)
    }

    /** Runs once the fragment is at least created. */
    @JvmStatic
    fun launchWhenCreated(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.lifecycleScope.launchWhenCreated(block)
    }

    /** Runs once the fragment is at least started. */
    @JvmStatic
    fun launchWhenStarted(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.lifecycleScope.launchWhenStarted(block)
    }

    /**
     * Another name for launch, with the same wait for the started state.
     */
    @JvmStatic
    fun launchOnLifecycle(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) =
        launch(fragment, block)

    /**
     * Another name for launch. The main thread comes from lifecycleScope itself, and the block
     * still waits for the started state.
     */
    @JvmStatic
    fun launchOnMain(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) =
        launch(fragment, block)

    /** Runs the block on the main thread in the view's lifecycle, after what is already queued there. */
    @JvmStatic
    fun launchOnView(fragment: Fragment, block: suspend () -> Unit) {
        // The view lifecycle owner is null before onCreateView and after onDestroyView. In that
        // case the block is neither run nor queued.
        val owner = fragment.viewLifecycleOwnerLiveData.value ?: return
        // The block is cancelled when the view is destroyed, and it does not wait for any
        // lifecycle state.
        owner.lifecycleScope.launch(Dispatchers.Main) { block() }
    }

    /** As [launchOnView], at once when called on the main thread. */
    @JvmStatic
    fun launchOnViewImmediate(fragment: Fragment, block: suspend () -> Unit) {
        val owner = fragment.viewLifecycleOwnerLiveData.value ?: return
        owner.lifecycleScope.launch(Dispatchers.Main.immediate) { block() }
    }
}

fun Fragment.launch(block: suspend CoroutineScope.() -> Unit) = CoroutineViewHelper.launch(this, block)

/** As [launch], but waits until the fragment is resumed. */
fun Fragment.launchOnResumed(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launchWhenResumed(block)
}
