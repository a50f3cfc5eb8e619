/*
 * Hands fragment UI work from any thread to the activity's main thread.
 */
package coroutines

import androidx.fragment.app.Fragment

/**
 * Runs [block] on the main thread (at once when already there) while the fragment still has its
 * view; a call that arrives after the view is gone is dropped.
 */
fun Fragment.runInUiThread(block: () -> Unit) {
    // When the fragment has no activity, the block is dropped without ever running.
    activity?.runOnUiThread {
        if (view != null) {
            block()
        }
    }
}
