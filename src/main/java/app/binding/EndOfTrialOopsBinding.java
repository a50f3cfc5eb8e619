/*
 * Resolves the end-of-trial error layout's root, footer container and primary and secondary
 * buttons. inflate creates the tree detached, attaches it if requested and calls bind. bind checks
 * the three ids in order, building the binding only when all exist and otherwise throwing for the
 * first missing one.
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
 * Holds the views of the end-of-trial error layout; every field is non-null after a successful
 * bind.
 */
public final class EndOfTrialOopsBinding {
  private final LinearLayout rootView;

  /**
   * Looked up like any other descendant. The two buttons are searched from the root, not from
   * inside footer, so bind does not require them to be its children.
   */
  public final LinearLayout footer;

  public final Button primaryButton;

  public final Button secondaryButton;

  private EndOfTrialOopsBinding(LinearLayout rootView,
      LinearLayout footer,
      Button primaryButton,
      Button secondaryButton) {
    this.rootView = rootView;
    this.footer = footer;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent is allowed only with attachToParent false. The tree is added to the parent
   * before bind verifies it.
   */
  public static EndOfTrialOopsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.end_of_trial_oops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EndOfTrialOopsBinding bind(View rootView) {
    int id;
    // Labeled block: a failed check breaks past the return with id still holding the id just
    // searched.
    missingId: {
      id = R.id.footer;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.primary_button;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      return new EndOfTrialOopsBinding((LinearLayout) rootView,
          footer,
          primaryButton,
          secondaryButton);
    }
    // Example: if only secondary_button is missing, footer and primary_button were found and the
    // message names secondary_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
