/*
 * Binds the key_connection_flow layout's root, its keyList container and its secondary button;
 * inflate creates the views and bind looks up both children in order, returning a binding or
 * throwing NullPointerException for the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the key_connection_flow layout; every field is non-null after a successful bind.
 */
public final class KeyConnectionFlowBinding {
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, so a view with id key_list of any other type makes bind fail with a
   * ClassCastException rather than the missing-view exception.
   */
  public final LinearLayout keyList;

  public final Button secondaryButton;

  private KeyConnectionFlowBinding(LinearLayout rootView, LinearLayout keyList, Button secondaryButton) {
    this.rootView = rootView;
    this.keyList = keyList;
    this.secondaryButton = secondaryButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static KeyConnectionFlowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.key_connection_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KeyConnectionFlowBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.key_list;
      LinearLayout keyList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (keyList == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      return new KeyConnectionFlowBinding((LinearLayout) rootView, keyList, secondaryButton);
    }
    // Example: a layout holding key_list but no secondary_button leaves id at
    // R.id.secondary_button, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
