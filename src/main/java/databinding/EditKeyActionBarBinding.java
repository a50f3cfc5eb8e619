/*
 * Wraps the key editor's action bar layout, giving typed access to its back, more and save buttons
 * and its title. EditBiometricSshKeyScreenBinding and EditSshKeyScreenBinding call bind on the
 * view they find under R.id.action_bar, so these four IDs must exist inside that included layout.
 * The inflate overloads build the bar on its own from its own layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the key editor's action bar; every field is non-null after a successful bind.
 */
public final class EditKeyActionBarBinding {
  private final LinearLayout rootView;

  public final ImageButton actionBarBackButton;

  public final ImageButton actionBarMoreButton;

  public final Button actionBarSaveButton;

  public final TextView actionBarTitle;

  private EditKeyActionBarBinding(LinearLayout rootView, ImageButton actionBarBackButton, ImageButton actionBarMoreButton, Button actionBarSaveButton, TextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarBackButton = actionBarBackButton;
    this.actionBarMoreButton = actionBarMoreButton;
    this.actionBarSaveButton = actionBarSaveButton;
    this.actionBarTitle = actionBarTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static EditKeyActionBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditKeyActionBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The same sequence as the screen bindings: the tree is inflated detached and attached by
    // addView. The parent only supplies layout params, and attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.edit_key_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EditKeyActionBarBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run back, more, save, then title; the first missing one stops the search, and its
      // ID goes into the exception message.
      id = R.id.action_bar_back_button;
      ImageButton actionBarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackButton == null) {
        break missingId;
      }

      id = R.id.action_bar_more_button;
      ImageButton actionBarMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (actionBarMoreButton == null) {
        break missingId;
      }

      id = R.id.action_bar_save_button;
      Button actionBarSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (actionBarSaveButton == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a LinearLayout shows up as
      // ClassCastException only once all four children are found.
      return new EditKeyActionBarBinding((LinearLayout) rootView, actionBarBackButton, actionBarMoreButton, actionBarSaveButton, actionBarTitle);
    }
    // When this runs from a parent screen's bind, the exception passes through that bind unchanged
    // and names the action bar's inner ID, not R.id.action_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
