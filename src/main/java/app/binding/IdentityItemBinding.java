/*
 * Gives typed access to an identity row laid out in a ConstraintLayout: an icon plus title and
 * subtitle labels. inflate builds the row and defers to bind, which requires all three views
 * beneath the root and throws naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the identity_item layout; every field is non-null after a successful bind.
 */
public final class IdentityItemBinding {
  private final ConstraintLayout rootView;

  public final ImageView icon;
  public final TextView title;
  public final TextView subtitle;

  private IdentityItemBinding(ConstraintLayout rootView, ImageView icon, TextView title, TextView subtitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static IdentityItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach the row; with attachToParent false it is returned detached,
    // leaving the caller to add it.
    View root = inflater.inflate(R.layout.identity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IdentityItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Cast to ConstraintLayout, the type getRoot returns; a root of another class throws
      // ClassCastException here.
      return new IdentityItemBinding((ConstraintLayout) rootView, icon, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is an unchecked NullPointerException, so callers need not declare it, and a
    // missing view fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
