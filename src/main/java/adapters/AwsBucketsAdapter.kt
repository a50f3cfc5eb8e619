/*
 * Shows S3 buckets as titled rows and forwards each tap, with a per-row ConnectionItem, to the
 * list fragment. The buckets are wrapped into AwsBucketItem once, into a new list, so later
 * changes to the caller's list are not shown.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.HostBucketWrapper
import items.AwsBucketItem

/** The rows of the S3 bucket list; a tap reports the row's position. */
class AwsBucketsAdapter(buckets: List<HostBucketWrapper>, private val listener: BaseListFragment) :
    RecyclerView.Adapter<AwsBucketsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws if the row layout lacks this view.
         */
        val title: TextView = view.requireViewById(R.id.host_list_item_title)
        val item = ConnectionItem()
    }

    private val items = buckets.map { AwsBucketItem(it) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.host_list_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        // adapterPosition is read at tap time, so a row moved since binding reports where it is
        // now.
        holder.itemView.setOnClickListener { listener.onItemClicked(holder.adapterPosition, holder.item) }
    }

    override fun getItemCount() = items.size
}
