/*
 * Inflates or wraps the host picker toolbar layout and exposes its back button, divider and title
 * as final fields. Either inflate overload ends in bind, which looks up each required child by ID
 * and builds the instance only when all are found; otherwise it throws NullPointerException naming
 * the first missing ID. SshKeyHostSelectorBinding calls bind on its own toolbar_layout child, so
 * this class also checks that included toolbar.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the host picker's toolbar; every field is non-null after a successful bind.
 */
public final class KeyHostSelectorToolbarBinding {
  private final LinearLayout rootView;

  public final ImageButton backButton;

  public final View divider;

  public final TextView title;

  private KeyHostSelectorToolbarBinding(LinearLayout rootView, ImageButton backButton, View divider, TextView title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.divider = divider;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static KeyHostSelectorToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KeyHostSelectorToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters without adding
    // the view; the add happens below only on request, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.key_host_selector_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KeyHostSelectorToolbarBinding bind(View rootView) {
    int id;
    // id keeps the last ID tried, so after a break it names the first absent view: with
    // back_button found but divider absent, the message names divider.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new KeyHostSelectorToolbarBinding((LinearLayout) rootView, backButton, divider, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
