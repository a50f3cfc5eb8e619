/*
 * Kotlin extension shortcuts that pass a view to ViewOutlineKt's circle and rounded-rectangle
 * outline helpers.
 */
package extensions

import android.view.View
import app.sync.identity.ViewOutlineKt

fun View.setCircleOutline() = ViewOutlineKt.setCircleOutline(this)

fun View.setRoundOutline(radiusPx: Float) = ViewOutlineKt.setRoundOutline(this, radiusPx)
