/*
 * Binds welcome slides from a list of indices into two string arrays. Each entry picks the title
 * and text at that index, wrapping around by the array length. The arrays are read again on every
 * bind, and release empties the list and tells the view the old range is gone.
 */
package wd

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R

/** Pages of the welcome carousel: one slide (title and text) for each entry of [slides]. */
class WelcomeCarouselAdapter(private var slides: List<*>) :
    RecyclerView.Adapter<WelcomeCarouselAdapter.SlideHolder>() {

    class SlideHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.welcome_slide, parent, false)
    ) {
        val title: TextView = ViewCompat.requireViewById(itemView, R.id.slide_title)
        val text: TextView = ViewCompat.requireViewById(itemView, R.id.slide_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SlideHolder(parent)

    override fun onBindViewHolder(holder: SlideHolder, position: Int) {
        val resources = holder.itemView.resources
        val titles = resources.getStringArray(R.array.welcome_slide_titles)
        val texts = resources.getStringArray(R.array.welcome_slide_texts)
        // Entries must be Ints, and they must also be non-negative because % keeps the sign. With
        // 3 titles, entry 4 shows titles[1].
        val slide = slides[position] as Int
        holder.title.text = titles[slide % titles.size]
        holder.text.text = texts[slide % texts.size]
    }

    override fun getItemCount() = slides.size

    /** Drops the slides once the pager is gone. */
    fun release() {
        // Counted before the list is replaced, so the removal range covers every old slide.
        val count = slides.size
        slides = emptyList<Any>()
        notifyItemRangeRemoved(0, count)
    }
}
