package com.server.auditor.ssh.client.pincode.pattern.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The pattern-lock view of the older lock screen; only its listener type is still named. */
class LockPatternView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** Hears of patterns drawn on the view. */
    interface PatternListener
}
