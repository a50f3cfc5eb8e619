/*
 * Binds a host-list step's layout: a title, a progress bar, an emptyText view and a RecyclerView
 * list under a LinearLayout root, exposed through the ViewBinding interface. inflate builds the
 * tree and bind resolves the four children in order, returning a binding or throwing
 * NullPointerException that names the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of a wizard step's host list layout; every field is non-null after a successful
 * bind.
 */
public final class PortForwardingHostListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView emptyText;

  /**
   * bind only finds the RecyclerView and sets nothing on it; any adapter must be attached by the
   * caller.
   */
  @NonNull
  public final RecyclerView list;

  private PortForwardingHostListBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull ProgressBar progress, @NonNull TextView emptyText, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.title = title;
    this.progress = progress;
    this.emptyText = emptyText;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortForwardingHostListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; addView runs only when
    // attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.port_forwarding_host_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortForwardingHostListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // title and progress reuse ids that other bindings here also look up; the search is limited
      // to views beneath this rootView, so each binding gets its own views.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new PortForwardingHostListBinding((LinearLayout) rootView, title, progress, emptyText, list);
    }
    // Example: a layout lacking empty_text breaks at the third step, so the message names
    // empty_text and list is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
