/*
 * Gives typed access to a host row layout with an address label and a title label. The two inflate
 * overloads build the tree and defer to bind, which finds both labels or throws naming the one
 * that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of a host row; every field is non-null after a successful bind.
 */
public final class HostItemBinding {
  private final LinearLayout rootView;

  public final TextView hostAddress;

  public final TextView hostTitle;

  private HostItemBinding(LinearLayout rootView, TextView hostAddress, TextView hostTitle) {
    this.rootView = rootView;
    this.hostAddress = hostAddress;
    this.hostTitle = hostTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static HostItemBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflater has no parent from which to derive layout parameters, and
    // attachToParent is false, so addView is never reached.
    return inflate(inflater, null, false);
  }

  public static HostItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.host_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HostItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.host_address;
      // There is no explicit cast: the generic return is assigned straight to TextView, so a view
      // of another type with this id still fails with ClassCastException at this assignment.
      TextView hostAddress = ViewBindings.findChildViewById(rootView, id);
      if (hostAddress == null) {
        break missingId;
      }

      id = R.id.host_title;
      TextView hostTitle = ViewBindings.findChildViewById(rootView, id);
      if (hostTitle == null) {
        break missingId;
      }

      return new HostItemBinding((LinearLayout) rootView, hostAddress, hostTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
