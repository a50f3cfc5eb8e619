/*
 * Binds a layout whose one required child is a ProgressIndicatorView under progress_indicator.
 * bind either returns a holder with that view and the LinearLayout root, or throws a
 * NullPointerException naming the id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.widget.ProgressIndicatorView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the purchase-restoring layout; every field is non-null after a successful
 * bind.
 */
public final class RestoringPurchaseBinding {
  private final LinearLayout rootView;

  public final ProgressIndicatorView progressIndicator;

  private RestoringPurchaseBinding(LinearLayout rootView,
      ProgressIndicatorView progressIndicator) {
    this.rootView = rootView;
    this.progressIndicator = progressIndicator;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static RestoringPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached; the flag below decides attachment and then needs a non-null parent.
    View root = inflater.inflate(R.layout.restoring_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RestoringPurchaseBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.progress_indicator;
      // The field and id differ from ProcessingPurchaseBinding, which finds the same view type
      // under progress_view, so the two layouts are not interchangeable.
      ProgressIndicatorView progressIndicator =
          (ProgressIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      return new RestoringPurchaseBinding((LinearLayout) rootView,
          progressIndicator);
    }
    // Turns the missing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
