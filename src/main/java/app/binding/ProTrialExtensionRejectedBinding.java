/*
 * Binds the layout shown after a trial extension is refused. The layout holds choose-plan, support
 * and close buttons. bind checks them in that order and throws a NullPointerException naming the
 * first absent id. Otherwise it returns a holder with the three buttons and the LinearLayout root.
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
 * Holds the views of the trial-extension refused layout; every field is non-null after a
 * successful bind.
 */
public final class ProTrialExtensionRejectedBinding {
  private final LinearLayout rootView;

  public final Button choosePlanButton;

  public final Button supportButton;

  public final Button closeButton;

  private ProTrialExtensionRejectedBinding(LinearLayout rootView,
      Button choosePlanButton,
      Button supportButton,
      Button closeButton) {
    this.rootView = rootView;
    this.choosePlanButton = choosePlanButton;
    this.supportButton = supportButton;
    this.closeButton = closeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProTrialExtensionRejectedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so attachment can follow the flag below; parent may be null only
    // when that flag is false.
    View root = inflater.inflate(R.layout.pro_trial_extension_rejected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProTrialExtensionRejectedBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.choose_plan_button;
      Button choosePlanButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (choosePlanButton == null) {
        break missingId;
      }

      id = R.id.support_button;
      Button supportButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      // The lookup is confined to this rootView, so the same close_button id used in other layouts
      // does not interfere.
      id = R.id.close_button;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Only reached when all three buttons exist; a non-LinearLayout root throws
      // ClassCastException here.
      return new ProTrialExtensionRejectedBinding((LinearLayout) rootView,
          choosePlanButton,
          supportButton,
          closeButton);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
