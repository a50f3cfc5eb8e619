package lifecycle

import androidx.fragment.app.Fragment
import coroutines.CoroutineViewHelper
import kotlinx.coroutines.CoroutineScope

/** Runs view work once the fragment is started (see [CoroutineViewHelper.launchOnLifecycle]). */
fun Fragment.launchOnLifecycle(block: suspend CoroutineScope.() -> Unit) = CoroutineViewHelper.launchOnLifecycle(this, block)
