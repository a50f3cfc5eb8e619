/*
 * Binds the network-error layout's root and its two buttons into final fields: inflate builds the
 * view tree and passes its root to bind, which either returns a binding holding every required
 * view or throws naming the first id it could not find.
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
 * Holds the views of the offer's network-error layout; every field is non-null after a successful
 * bind.
 */
public final class IntroductoryOfferNetworkErrorBinding {
  private final LinearLayout rootView;

  public final Button offerCtaButton;

  public final Button cancelButton;

  private IntroductoryOfferNetworkErrorBinding(LinearLayout rootView,
      Button offerCtaButton,
      Button cancelButton) {
    this.rootView = rootView;
    this.offerCtaButton = offerCtaButton;
    this.cancelButton = cancelButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IntroductoryOfferNetworkErrorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than parent, which bind needs;
    // parent still supplies layout params, and attaching by hand afterwards needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.introductory_offer_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IntroductoryOfferNetworkErrorBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it naming the first missing view; if
    // both buttons are absent, only offer_cta_button is reported.
    missingId: {
      id = R.id.offer_cta_button;
      Button offerCtaButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (offerCtaButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      return new IntroductoryOfferNetworkErrorBinding((LinearLayout) rootView,
          offerCtaButton,
          cancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
