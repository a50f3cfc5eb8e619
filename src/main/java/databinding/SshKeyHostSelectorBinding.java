/*
 * Binds the host picker layout for a key: a RecyclerView and an included toolbar under a
 * LinearLayout root. bind finds the recycler, then the toolbar_layout view, and passes that view
 * to KeyHostSelectorToolbarBinding.bind, which resolves the back button, divider and title inside
 * it. A missing ID at either level throws NullPointerException naming that ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the host picker for a key; every field is non-null after a successful bind.
 */
public final class SshKeyHostSelectorBinding {
  private final LinearLayout rootView;

  public final RecyclerView recycler;

  public final KeyHostSelectorToolbarBinding toolbarLayout;

  private SshKeyHostSelectorBinding(LinearLayout rootView, RecyclerView recycler, KeyHostSelectorToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.toolbarLayout = toolbarLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SshKeyHostSelectorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SshKeyHostSelectorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ssh_key_host_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SshKeyHostSelectorBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.recycler;
      // The generic return type is assigned to RecyclerView without a written cast; a view of
      // another type still fails with ClassCastException at this assignment.
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      // Binding the toolbar after the recycler means a missing recycler is reported even when the
      // toolbar is also incomplete.
      KeyHostSelectorToolbarBinding toolbarLayout = KeyHostSelectorToolbarBinding.bind(toolbarLayoutView);

      return new SshKeyHostSelectorBinding((LinearLayout) rootView, recycler, toolbarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
