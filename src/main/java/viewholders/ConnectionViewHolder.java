package viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a host or group list; {@code id} is the entity's local id (-1 for "all"). */
public class ConnectionViewHolder extends RecyclerView.ViewHolder {

    public long id;

    public ConnectionViewHolder(View itemView) {
        super(itemView);
    }
}
