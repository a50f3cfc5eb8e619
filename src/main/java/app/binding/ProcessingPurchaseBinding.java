/*
 * Binds a layout whose required child is a ProgressIndicatorView under progress_view. bind throws
 * a NullPointerException with that name when the view is missing. Otherwise it returns the holder,
 * whose getRoot gives the top LinearLayout.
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
 * Holds the views of the purchase-processing layout; every field is non-null after a successful
 * bind.
 */
public final class ProcessingPurchaseBinding {
  private final LinearLayout rootView;

  public final ProgressIndicatorView progressView;

  private ProcessingPurchaseBinding(LinearLayout rootView,
      ProgressIndicatorView progressView) {
    this.rootView = rootView;
    this.progressView = progressView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProcessingPurchaseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is used for layout parameters only; it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.processing_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProcessingPurchaseBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.progress_view;
      // Besides the null check, the cast throws ClassCastException if another view type sits under
      // progress_view.
      ProgressIndicatorView progressView =
          (ProgressIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new ProcessingPurchaseBinding((LinearLayout) rootView,
          progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
