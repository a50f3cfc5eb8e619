/*
 * Binds the layout shown after a trial is extended, which holds a date text, a Lottie animation
 * view and a close button. bind resolves the three by id in that order. It throws a
 * NullPointerException naming the first absent one, or else returns a holder whose getRoot yields
 * the LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the trial-extended layout; every field is non-null after a successful bind.
 */
public final class ProTrialSuccessfullyExtendedBinding {
  private final LinearLayout rootView;

  public final TextView dateText;

  public final LottieAnimationView confettiView;

  public final Button closeButton;

  private ProTrialSuccessfullyExtendedBinding(LinearLayout rootView,
      TextView dateText,
      LottieAnimationView confettiView,
      Button closeButton) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.confettiView = confettiView;
    this.closeButton = closeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProTrialSuccessfullyExtendedBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attachment is deferred to the flag check below; with attachToParent true a null parent would
    // fail at addView.
    View root = inflater.inflate(R.layout.pro_trial_successfully_extended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProTrialSuccessfullyExtendedBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.date_text;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.confetti_view;
      // A view under confetti_view that is not a LottieAnimationView fails this cast with
      // ClassCastException, which the null check below never sees.
      LottieAnimationView confettiView =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (confettiView == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // All three lookups succeeded, so every field of the new holder is set.
      return new ProTrialSuccessfullyExtendedBinding((LinearLayout) rootView,
          dateText,
          confettiView,
          closeButton);
    }
    // Names the first missing id in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
