package viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row's views. */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
