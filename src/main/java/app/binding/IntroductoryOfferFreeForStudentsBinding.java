/*
 * Gives typed access to the free offer for students layout, whose two actions are ProgressButton
 * widgets. inflate creates the tree and calls bind, which requires both buttons beneath the
 * LinearLayout root and throws naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.widget.ProgressButton;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the free offer for students layout; every field is non-null after a
 * successful bind.
 */
public final class IntroductoryOfferFreeForStudentsBinding {
  private final LinearLayout rootView;

  public final ProgressButton linkAccountButton;

  public final ProgressButton skipButton;

  private IntroductoryOfferFreeForStudentsBinding(LinearLayout rootView,
      ProgressButton linkAccountButton,
      ProgressButton skipButton) {
    this.rootView = rootView;
    this.linkAccountButton = linkAccountButton;
    this.skipButton = skipButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IntroductoryOfferFreeForStudentsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.introductory_offer_free_for_students, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any exception from bind is thrown after addView, so a failed bind can leave the root already
    // attached to parent.
    return bind(root);
  }

  public static IntroductoryOfferFreeForStudentsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.link_account_button;
      ProgressButton linkAccountButton =
          (ProgressButton) ViewBindings.findChildViewById(rootView, id);
      if (linkAccountButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      ProgressButton skipButton = (ProgressButton) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      return new IntroductoryOfferFreeForStudentsBinding((LinearLayout) rootView,
          linkAccountButton,
          skipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If link_account_button is absent, the message names it and skip_button is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
