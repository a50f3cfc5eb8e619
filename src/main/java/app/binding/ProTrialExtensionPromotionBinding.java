/*
 * Binds the trial-extension offer layout's four buttons: back, extend, reject and close. inflate
 * creates the layout and delegates to bind. bind finds each button by id in that order, and the
 * first one missing stops binding with a NullPointerException that carries its resource name. On
 * success the returned holder exposes the buttons as final fields and the top LinearLayout through
 * getRoot.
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
 * Holds the views of the trial-extension offer layout; every field is non-null after a successful
 * bind.
 */
public final class ProTrialExtensionPromotionBinding {
  private final LinearLayout rootView;

  public final Button backButton;

  public final Button extendButton;

  public final Button rejectButton;

  public final Button closeButton;

  private ProTrialExtensionPromotionBinding(LinearLayout rootView,
      Button backButton,
      Button extendButton,
      Button rejectButton,
      Button closeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.extendButton = extendButton;
    this.rejectButton = rejectButton;
    this.closeButton = closeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProTrialExtensionPromotionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Parent supplies layout parameters only; when attachToParent is true it must be non-null for
    // the addView call.
    View root = inflater.inflate(R.layout.pro_trial_extension_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProTrialExtensionPromotionBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookup order fixes the report: if both reject_button and close_button are absent, only
      // reject_button appears in the message.
      id = R.id.back_button;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.extend_button;
      Button extendButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (extendButton == null) {
        break missingId;
      }

      id = R.id.reject_button;
      Button rejectButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Each explicit Button cast above throws ClassCastException if a view of another type
      // carries the id, which differs from the null case.
      return new ProTrialExtensionPromotionBinding((LinearLayout) rootView,
          backButton,
          extendButton,
          rejectButton,
          closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id still held here is the one that failed, turned into its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
