/*
 * Reads the raw float stored in a dimension resource, following references. Unlike getDimension,
 * it does not scale the value by display density.
 */
package extensions

import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.DimenRes

/** Reads a unitless scale factor kept as a float dimension resource. */
fun Resources.getScale(@DimenRes id: Int): Float {
    val value = TypedValue()
    getValue(id, value, true)
    return value.float
}
