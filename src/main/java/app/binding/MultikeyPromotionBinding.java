/*
 * Binds the multi-key promotion layout: a progress bar, two text views and details and close
 * buttons under a LinearLayout root. inflate builds the views and bind looks each one up in
 * declaration order, returning a binding only when all five exist and otherwise throwing
 * NullPointerException with the missing resource's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the multi-key promotion's layout.
 */
public final class MultikeyPromotionBinding {
  /**
   * Every field, this root included, is non-null once bind returns, because each lookup is
   * null-checked before the constructor runs.
   */
  private final LinearLayout rootView;

  public final ProgressBar progress;

  public final TextView promotion;

  public final TextView details;

  public final Button detailsButton;

  public final Button closeButton;

  private MultikeyPromotionBinding(LinearLayout rootView,
      ProgressBar progress,
      TextView promotion,
      TextView details,
      Button detailsButton,
      Button closeButton) {
    this.rootView = rootView;
    this.progress = progress;
    this.promotion = promotion;
    this.details = details;
    this.detailsButton = detailsButton;
    this.closeButton = closeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static MultikeyPromotionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the return value as the inflated root, which bind then casts to
    // LinearLayout; attaching happens only through addView below.
    View root = inflater.inflate(R.layout.multikey_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MultikeyPromotionBinding bind(View rootView) {
    int id;
    // The labeled block ends in a return, so control falls past it only through a break; e.g. a
    // layout lacking details breaks after the third lookup and never searches details_button or
    // close_button.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.promotion;
      TextView promotion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promotion == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.details_button;
      Button detailsButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new MultikeyPromotionBinding((LinearLayout) rootView,
          progress,
          promotion,
          details,
          detailsButton,
          closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
