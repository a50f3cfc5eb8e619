/*
 * Adds a launch helper to activities that ties coroutine work to the activity's started state.
 */
package coroutines

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [block] on the main thread in the activity's lifecycle scope once the activity is at least
 * started; work sent while it is stopped waits, and is dropped when it is destroyed.
 */
fun ComponentActivity.launch(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launchWhenStarted(block)
}
