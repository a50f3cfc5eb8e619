/*
 * Base row holder that adds a bindItem hook to RecyclerView's holder. The base version does
 * nothing, so rows without content can ignore it.
 */
package viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row's views; a row that shows one item binds it knowing whether it is selected. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * InteractiveViewHolder overrides this, while HostViewHolder binds through its own bind method
     * instead.
     */
    public void bindItem(Object item, boolean selected) {
    }
}
