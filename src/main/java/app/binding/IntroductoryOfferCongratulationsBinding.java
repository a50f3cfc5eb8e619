/*
 * Gives typed access to the offer-granted layout: an offer label, a count label and an accept
 * button. inflate builds the tree and hands it to bind. bind finds the three views in order
 * beneath the root and either builds the instance or throws naming the first absent id.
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
 * Holds the views of the offer-granted layout; every field is non-null after a successful bind.
 */
public final class IntroductoryOfferCongratulationsBinding {
  private final LinearLayout rootView;

  public final TextView offerText;

  public final TextView countText;

  public final Button acceptButton;

  private IntroductoryOfferCongratulationsBinding(LinearLayout rootView,
      TextView offerText,
      TextView countText,
      Button acceptButton) {
    this.rootView = rootView;
    this.offerText = offerText;
    this.countText = countText;
    this.acceptButton = acceptButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IntroductoryOfferCongratulationsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the parent shape layout parameters while
    // leaving attachment to the optional addView.
    View root = inflater.inflate(R.layout.introductory_offer_congratulations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IntroductoryOfferCongratulationsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.offer_text;
      TextView offerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (offerText == null) {
        break missingId;
      }

      id = R.id.count_text;
      // A view with this id whose type is not TextView throws ClassCastException here instead of
      // the missing-view exception.
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.accept_button;
      Button acceptButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      return new IntroductoryOfferCongratulationsBinding((LinearLayout) rootView,
          offerText,
          countText,
          acceptButton);
    }
    // When count_text is missing, id was last set to count_text, so the message names it and
    // accept_button is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
