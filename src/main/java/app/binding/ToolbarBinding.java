/*
 * Binds the back button of the toolbar layout, whose root is a ConstraintLayout; inflate creates
 * the layout and passes its root to bind, which returns the holder or throws naming back_button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the toolbar layout; every field is non-null after a successful bind.
 */
public final class ToolbarBinding {
  private final ConstraintLayout rootView;

  public final ImageButton backButton;

  private ToolbarBinding(ConstraintLayout rootView, ImageButton backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation yields the toolbar root; it is added to parent only on request.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, and back_button must be an ImageButton, else
      // ClassCastException.
      return new ToolbarBinding((ConstraintLayout) rootView, backButton);
    }
    // The id's resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
