/*
 * Binds the onboarding action bar, whose FrameLayout root holds a text back button and an arrow
 * image button. inflate builds the views and defers to bind; bind checks both IDs in order and
 * throws NullPointerException naming the first absent one. SignUpChooserBinding reuses bind on its
 * action_bar child, so this class also serves layouts that include the bar.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the onboarding action bar; every field is non-null after a successful bind.
 */
public final class OnboardingActionBarBinding {
  private final FrameLayout rootView;

  public final Button actionBarBackButton;

  public final ImageButton actionBarBackButtonArrow;

  private OnboardingActionBarBinding(FrameLayout rootView, Button actionBarBackButton, ImageButton actionBarBackButtonArrow) {
    this.rootView = rootView;
    this.actionBarBackButton = actionBarBackButton;
    this.actionBarBackButtonArrow = actionBarBackButtonArrow;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static OnboardingActionBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static OnboardingActionBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.onboarding_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, or the final cast throws ClassCastException; a wrong type for
   * either child fails at its own cast before that.
   */
  public static OnboardingActionBarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.action_bar_back_button;
      Button actionBarBackButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackButton == null) {
        break missingId;
      }

      // The arrow is looked up only after the text button is found, so when both are absent the
      // message names action_bar_back_button.
      id = R.id.action_bar_back_button_arrow;
      ImageButton actionBarBackButtonArrow = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackButtonArrow == null) {
        break missingId;
      }

      return new OnboardingActionBarBinding((FrameLayout) rootView, actionBarBackButton, actionBarBackButtonArrow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
