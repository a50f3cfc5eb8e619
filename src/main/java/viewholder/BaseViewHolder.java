package viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row that binds one item, knowing whether it is selected. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(Object item, boolean selected);
}
