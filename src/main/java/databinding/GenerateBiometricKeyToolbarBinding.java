/*
 * Wraps the biometric key creation toolbar, giving typed access to its back button, next button
 * and title. GenerateBiometricKeyBinding calls bind on the view it finds under R.id.toolbar, and
 * the inflate overloads build the toolbar standalone. A missing child makes bind throw a
 * NullPointerException naming that child's ID.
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
 * Holds the views of the biometric key creation toolbar; every field is non-null after a successful bind.
 */
public final class GenerateBiometricKeyToolbarBinding {
  private final LinearLayout rootView;

  public final ImageButton backButton;

  public final Button nextButton;

  public final TextView titleView;

  private GenerateBiometricKeyToolbarBinding(LinearLayout rootView, ImageButton backButton, Button nextButton, TextView titleView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.titleView = titleView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static GenerateBiometricKeyToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GenerateBiometricKeyToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false; the parent only supplies layout params, and attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.generate_biometric_key_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GenerateBiometricKeyToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run back_button, next_button, then title_view; id keeps the current one, so the
      // first missing view is the one reported.
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root cast runs last, so a non-LinearLayout root fails with ClassCastException only
      // after all three children are found.
      return new GenerateBiometricKeyToolbarBinding((LinearLayout) rootView, backButton, nextButton, titleView);
    }
    // When called from GenerateBiometricKeyBinding.bind, this exception passes through unchanged
    // and names the toolbar's inner ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
