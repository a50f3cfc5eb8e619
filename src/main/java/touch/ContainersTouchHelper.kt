/*
 * Uses one ItemTouchHelper per instance, bound to a list by attach and unbound by detach.
 */
package touch

import android.app.Activity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays a container list out and handles touches on its rows (no row moves in a picker). */
class ContainersTouchHelper {

    /**
     * With zero drag and swipe directions, the helper never starts a move or a swipe; the
     * overrides only refuse or ignore one.
     */
    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, 0) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    })

    /**
     * Also sets a vertical linear layout manager. Attaching to another list moves the helper
     * there.
     */
    fun attach(activity: Activity, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    fun detach() {
        touchHelper.attachToRecyclerView(null)
    }
}
