/*
 * A Material button that swaps its text for a spinner while work runs. When the work ends, it
 * brings the text back with a done icon. The text is held in label between the two states.
 */
package com.server.auditor.ssh.client.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.server.auditor.ssh.client.R

/**
 * A button that can stand for work in progress: default (its text, clickable), indeterminate (a
 * spinner instead of the text, not clickable) and complete (its text with a check mark).
 */
class ProgressButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    enum class ProgressButtonState { ButtonStateDefault, ButtonStateSuccess, ButtonStateError }

    private var label: CharSequence? = null

    fun setDefaultButtonState() {
        restoreLabel()
        icon = null
        isClickable = true
    }

    fun setIndeterminateButtonState() {
        // Only the first call keeps the text. A second call in a row would otherwise keep the
        // empty string and lose the real label.
        if (label == null) label = text
        text = ""
        icon = IndeterminateDrawable.createCircularDrawable(context, CircularProgressIndicatorSpec(context, null))
        iconGravity = ICON_GRAVITY_TEXT_START
        isClickable = false
    }

    /**
     * The done state is not clickable unless asked, and Java callers also get a form with no
     * arguments.
     */
    @JvmOverloads
    fun setCompleteButtonState(clickable: Boolean = false) {
        restoreLabel()
        icon = ContextCompat.getDrawable(context, R.drawable.ic_progress_button_done)
        isClickable = clickable
    }

    /**
     * When no label was kept because the spinner was never shown, the current text stays as it is.
     */
    private fun restoreLabel() {
        label?.let { text = it }
        label = null
    }
}
