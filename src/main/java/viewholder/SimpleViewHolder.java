/*
 * Row holder that finds its title TextView once, at construction, and exposes it for subclasses
 * and adapters to fill.
 */
package viewholder;

import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

/** A row with just a title, such as a section header. */
public abstract class SimpleViewHolder extends BaseViewHolder {

    private final TextView titleView;

    protected SimpleViewHolder(View itemView) {
        super(itemView);
        // Null when the layout lacks R.id.title; getTitleView then returns null.
        titleView = itemView.findViewById(R.id.title);
    }

    public TextView getTitleView() {
        return titleView;
    }
}
