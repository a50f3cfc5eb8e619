/*
 * Binds the sign-up chooser layout: an embedded onboarding action bar, three provider sign-in
 * buttons, a sign-in button, a skip button and three text views. inflate builds the tree and calls
 * bind, which walks the IDs in a fixed order from action_bar to title_text. The action bar is
 * found as a plain View and handed to OnboardingActionBarBinding.bind, so its own children are
 * checked as part of this bind. The first absent ID at either level ends the bind with
 * NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the sign-up chooser layout; every field is non-null after a successful bind.
 */
public final class SignUpChooserBinding {
  private final LinearLayout rootView;

  /**
   * Nested binding for the included bar; its fields give the back button and arrow of that bar.
   */
  public final OnboardingActionBarBinding actionBar;

  public final Button appleSignInButton;

  public final TextView description;

  public final Button emailSignInButton;

  public final Button googleSignInButton;

  public final Button signInButton;

  public final Button skipOnboardingButton;

  public final TextView termsText;

  public final TextView titleText;

  private SignUpChooserBinding(LinearLayout rootView, OnboardingActionBarBinding actionBar, Button appleSignInButton, TextView description, Button emailSignInButton, Button googleSignInButton, Button signInButton, Button skipOnboardingButton, TextView termsText, TextView titleText) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.appleSignInButton = appleSignInButton;
    this.description = description;
    this.emailSignInButton = emailSignInButton;
    this.googleSignInButton = googleSignInButton;
    this.signInButton = signInButton;
    this.skipOnboardingButton = skipOnboardingButton;
    this.termsText = termsText;
    this.titleText = titleText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SignUpChooserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SignUpChooserBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sign_up_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignUpChooserBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar;
      // The included bar is fetched untyped because its binding does the typing:
      // OnboardingActionBarBinding.bind casts it to FrameLayout.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      // Any failure inside the nested bind propagates straight out, so a bar missing its back
      // button throws naming action_bar_back_button before any sibling below is checked.
      OnboardingActionBarBinding actionBar = OnboardingActionBarBinding.bind(actionBarView);

      // From here each lookup follows the same pattern; the order only decides which ID the error
      // names when several are missing.
      id = R.id.apple_sign_in_button;
      Button appleSignInButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (appleSignInButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.email_sign_in_button;
      Button emailSignInButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (emailSignInButton == null) {
        break missingId;
      }

      id = R.id.google_sign_in_button;
      Button googleSignInButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      Button signInButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.skip_onboarding_button;
      Button skipOnboardingButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (skipOnboardingButton == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new SignUpChooserBinding((LinearLayout) rootView, actionBar, appleSignInButton, description, emailSignInButton, googleSignInButton, signInButton, skipOnboardingButton, termsText, titleText);
    }
    // If action_bar itself is absent, id still equals R.id.action_bar here and the message names
    // it; missing IDs inside the bar are reported by the nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
