/*
 * Binds group and host rows with a title and leading icon, passing clicks, long presses and drags
 * to the given listeners.
 */
package containers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import com.server.auditor.ssh.client.R

/** Group and host rows of a host picker; a click or long press goes to the listener. */
class ContainersAdapter(
    val items: ArrayList<ConnectionItem>,
    private val listener: BaseListFragment,
    private val dragListener: View.OnDragListener,
) : RecyclerView.Adapter<ContainersAdapter.RowHolder>() {

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws at creation if the layout lacks the title view.
         */
        val title: TextView = view.findViewById<TextView>(R.id.container_title)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.container_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.title.setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (item.isGroup) R.drawable.ic_container_group else R.drawable.ic_container_host, 0, 0, 0
        )
        // The adapter position is read when the click happens, not at bind, so it is current after
        // rows move; item is the one bound here.
        holder.itemView.setOnClickListener { listener.onItemClicked(holder.bindingAdapterPosition, item) }
        // The long-press result is whatever onItemTapped returns.
        holder.itemView.setOnLongClickListener { listener.onItemTapped(holder.bindingAdapterPosition, item) }
        holder.itemView.setOnDragListener(dragListener)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The row type comes from the item, so groups and hosts can report different view types.
     */
    override fun getItemViewType(position: Int): Int = items[position].getViewType()
}
