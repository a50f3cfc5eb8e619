/*
 * Binds a layout whose only required child is a continue button. bind throws a
 * NullPointerException naming continue_button if that button is absent. Otherwise it returns a
 * holder whose getRoot is the top LinearLayout.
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
 * Holds the views of the Pro-deactivated layout; every field is non-null after a successful bind.
 */
public final class ProSuccessfullyDeactivatedBinding {
  private final LinearLayout rootView;

  public final Button continueButton;

  private ProSuccessfullyDeactivatedBinding(LinearLayout rootView,
      Button continueButton) {
    this.rootView = rootView;
    this.continueButton = continueButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProSuccessfullyDeactivatedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here and done below by hand, so a null parent is accepted only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.pro_successfully_deactivated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProSuccessfullyDeactivatedBinding bind(View rootView) {
    int id;
    missingId: {
      // With a single lookup, a failure message can only ever name continue_button.
      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      return new ProSuccessfullyDeactivatedBinding((LinearLayout) rootView,
          continueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
