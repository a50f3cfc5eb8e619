/*
 * Gives callers the end-of-trial layout's root plus its plan list container, status text and
 * restore button. inflate builds the tree detached, attaches it when asked, then bind resolves the
 * three ids in order and throws for the first one missing.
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
 * Holds the views of the end-of-trial (choose a plan) layout; every field is non-null after a
 * successful bind.
 */
public final class EndOfTrialBinding {
  private final LinearLayout rootView;

  /**
   * Typed LinearLayout, so the view under plan_list must be one, or the cast in bind throws
   * ClassCastException.
   */
  public final LinearLayout planList;

  public final TextView statusText;

  public final Button restoreButton;

  private EndOfTrialBinding(LinearLayout rootView, LinearLayout planList, TextView statusText,
      Button restoreButton) {
    this.rootView = rootView;
    this.planList = planList;
    this.statusText = statusText;
    this.restoreButton = restoreButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only if attachToParent is false. Attaching precedes bind, so a missing view
   * still leaves the tree in the parent.
   */
  public static EndOfTrialBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.end_of_trial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EndOfTrialBinding bind(View rootView) {
    int id;
    // Any null lookup jumps out of this block to the throw, with id naming the view that was
    // absent.
    missingId: {
      id = R.id.plan_list;
      LinearLayout planList = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (planList == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.restore_button;
      Button restoreButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      return new EndOfTrialBinding((LinearLayout) rootView, planList, statusText, restoreButton);
    }
    // Example: plan_list found but status_text absent gives id equal to R.id.status_text, and
    // restore_button is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
