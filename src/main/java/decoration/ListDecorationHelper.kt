/*
 * Adds a vertical DividerItemDecoration to a RecyclerView, so a line is drawn between each pair of
 * neighbouring rows.
 */
package decoration

import android.app.Activity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/** Puts dividers between a list's rows. */
class ListDecorationHelper {
    /**
     * Each call adds one more decoration, so calling it twice on the same list draws two sets of
     * dividers.
     */
    fun decorate(activity: Activity, recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
    }
}
