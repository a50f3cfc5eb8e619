/*
 * Base for bottom sheets that build one text row for each id and label pair from actions(). A tap
 * passes that row's id to the listener the screen set. The tap does not close the sheet; the
 * screen closes it through finishAction.
 */
package com.server.auditor.ssh.client.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A screen that opens action sheets. */
interface ModalActionBottomSheetListener

/**
 * A bottom sheet of actions: a tap on one hands its id to the listener; the sheet stays until the
 * screen ends the action (finishAction) or dismisses it.
 */
abstract class ModalActionBottomSheet : BottomSheetDialogFragment() {

    /**
     * Null until setActionListener is called, so taps before that do nothing.
     */
    private var actionListener: ((Int) -> Unit)? = null

    /** The actions offered: id and label. */
    protected abstract fun actions(): List<Pair<Int, Int>>

    fun setActionListener(listener: (Int) -> Unit) {
        actionListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        actions().forEach { (id, label) -> layout.addView(actionRow(id, label)) }
        return layout
    }

    /**
     * The row's view id is the action id, and the padding values are in pixels.
     */
    private fun actionRow(actionId: Int, @StringRes label: Int) = TextView(requireContext()).apply {
        id = actionId
        setText(label)
        setPadding(48, 36, 48, 36)
        setOnClickListener { actionListener?.invoke(actionId) }
    }

    fun finishAction() {
        dismissAllowingStateLoss()
    }
}
