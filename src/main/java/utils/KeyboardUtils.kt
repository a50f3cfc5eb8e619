/*
 * Two methods take a view and use its context, and the other two take a context. The
 * context-taking ones allow a null context or a missing service.
 */
package utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard for a text field. */
object KeyboardUtils {

    @JvmStatic
    fun showKeyboard(view: View) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT makes this a soft request that the system may decline.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the keyboard that [view] holds, through the given context's input manager. */
    @JvmStatic
    fun hideKeyboard(context: Context?, view: View) {
        // A null context, or a service of another type, leaves the keyboard as it is.
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Shows the keyboard for the field that has the focus. */
    @JvmStatic
    fun showKeyboard(context: Context) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // toggleSoftInput shows the keyboard when it is hidden but hides it when it is shown.
        @Suppress("DEPRECATION")
        manager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
