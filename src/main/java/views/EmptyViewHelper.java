/*
 * Keeps the one empty-state view set by attach and updates its hint and visibility. Before attach,
 * both updates do nothing.
 */
package views;

import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

/** Shows a list's empty state: a view with a hint, visible while the list has nothing. */
public class EmptyViewHelper {

    private View emptyView;

    public void attach(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setHint(int hintRes) {
        // The attached view must contain a TextView with id empty_hint, or the cast or setText
        // fails.
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.empty_hint)).setText(hintRes);
        }
    }

    /** Shows or hides the empty view; the search keyword is not used by this view. */
    public void setEmptyVisible(boolean visible, String keyword) {
        if (emptyView != null) {
            // GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
