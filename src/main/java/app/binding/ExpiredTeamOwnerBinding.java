/*
 * Wraps the expired-team owner layout: a progress bar, an owner-name label, an action button and a
 * close button. inflate builds the tree without attaching it, attaches it when asked, then calls
 * bind. bind resolves the four ids in order and returns a binding only if every one is found,
 * otherwise throwing with the first missing id.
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
 * Holds the views of the expired-team layout for the owner.
 */
public final class ExpiredTeamOwnerBinding {
  private final LinearLayout rootView;

  /**
   * R.id.progress is shared with the connection-progress prototype layout. Each bind searches only
   * its own root's subtree, so the two do not collide.
   */
  public final ProgressBar progress;

  public final TextView ownerName;

  public final Button actionButton;

  public final Button closeButton;

  private ExpiredTeamOwnerBinding(LinearLayout rootView,
      ProgressBar progress,
      TextView ownerName,
      Button actionButton,
      Button closeButton) {
    this.rootView = rootView;
    this.progress = progress;
    this.ownerName = ownerName;
    this.actionButton = actionButton;
    this.closeButton = closeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating against parent with attachToRoot false yields the layout's own root for bind. parent
   * must be non-null if attachToParent is true.
   */
  public static ExpiredTeamOwnerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.expired_team_owner_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExpiredTeamOwnerBinding bind(View rootView) {
    int id;
    // Any null result breaks out of this block, skipping construction and leaving id at the
    // failing lookup.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.owner_name;
      TextView ownerName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ownerName == null) {
        break missingId;
      }

      id = R.id.action_button;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Checked last. If it is the only view missing, the other three were found and the message
      // names close_button.
      id = R.id.close_button;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new ExpiredTeamOwnerBinding((LinearLayout) rootView,
          progress,
          ownerName,
          actionButton,
          closeButton);
    }
    // getResourceName renders the int id as package:type/entry text appended to the fixed message
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
