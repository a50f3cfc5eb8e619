/*
 * Shows the host picker's rows: a title, plus an icon chosen by OS model type for hosts. setHosts
 * keeps only ConnectionItem rows, and the caller then notifies the change. Each bind wires click,
 * long-click and touch handlers. They pass the listener the row's position at event time and its
 * item.
 */
package app.sharing

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import osmodel.ChainingHostList

/** The host picker's rows (groups and hosts); taps, touches and long presses go to the listener. */
class HostsAdapter(private val listener: BaseListFragment) :
    RecyclerView.Adapter<HostsAdapter.ItemHolder>() {

    /**
     * Positions count only the kept ConnectionItem rows, not the full list given to setHosts.
     */
    private val hosts = ArrayList<ConnectionItem>()

    /** Replaces the rows; the caller notifies the change. */
    fun setHosts(hostList: List<HostListItem>) {
        hosts.clear()
        hosts.addAll(hostList.filterIsInstance<ConnectionItem>())
    }

    override fun getItemCount(): Int = hosts.size

    override fun getItemViewType(position: Int): Int = hosts[position].getViewType()

    /**
     * Every view type inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.host_selection_item, parent, false)
        )

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = hosts[position]
        holder.title.text = item.title
        val osModelType = item.host?.osModelType
        // Holders are reused, so the icon's visibility is set on both paths; groups show no icon.
        if (item.isGroup) {
            holder.icon.visibility = View.GONE
        } else {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageDrawable(
                ChainingHostList.forType(ChainingHostList.HostSelection.of(osModelType))
                    .getDrawable(holder.itemView.context)
            )
        }
        holder.itemView.setOnClickListener {
            // bindingAdapterPosition is read when the event fires, so it follows moves made since
            // binding; it is -1 (NO_POSITION) once the row is gone.
            listener.onItemClicked(holder.bindingAdapterPosition, item)
        }
        // The listener's boolean decides whether the long click is consumed.
        holder.itemView.setOnLongClickListener {
            listener.onItemTapped(holder.bindingAdapterPosition, item)
        }
        // Only a down event can be consumed, and only when onItemLongTap returns true; the row's
        // own click and long-click handling then never sees that touch. The point is in the row's
        // own coordinates.
        holder.itemView.setOnTouchListener { _, event ->
            event.action == MotionEvent.ACTION_DOWN && listener.onItemLongTap(
                holder.bindingAdapterPosition, Point(event.x.toInt(), event.y.toInt()), item
            )
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.requireViewById(R.id.host_title)
        val icon: ImageView = itemView.requireViewById(R.id.host_icon)
    }
}
