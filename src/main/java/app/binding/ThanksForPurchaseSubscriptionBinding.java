/*
 * Binds the status text and done button of thanks_for_purchase_subscription under a LinearLayout
 * root. inflate creates the layout and passes its root to bind, which checks status_text then
 * done_button and either returns the holder or throws for the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the thank-you layout shown after a purchase; every field is non-null after a
 * successful bind.
 */
public final class ThanksForPurchaseSubscriptionBinding {
  private final LinearLayout rootView;

  public final TextView statusText;

  public final Button doneButton;

  private ThanksForPurchaseSubscriptionBinding(LinearLayout rootView,
      TextView statusText,
      Button doneButton) {
    this.rootView = rootView;
    this.statusText = statusText;
    this.doneButton = doneButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ThanksForPurchaseSubscriptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, which bind needs; the root is
    // added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.thanks_for_purchase_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ThanksForPurchaseSubscriptionBinding bind(View rootView) {
    int id;
    // On a null lookup the break skips the constructor, and id still names that view for the
    // message below.
    missingId: {
      id = R.id.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      return new ThanksForPurchaseSubscriptionBinding((LinearLayout) rootView,
          statusText,
          doneButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
