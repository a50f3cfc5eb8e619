/*
 * Wraps the expired-team member layout: a name label, an email label and a close button. inflate
 * creates the tree detached, optionally attaches it, then bind looks up the three ids in order and
 * throws for the first one it cannot find.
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
 * Holds the views of the expired-team layout for members.
 */
public final class ExpiredTeamMemberBinding {
  private final LinearLayout rootView;

  public final TextView userName;

  public final TextView userEmail;

  /**
   * The id close_button also appears in the owner and connection-progress layouts. The lookup
   * searches only below this root, so it never picks up another layout's button.
   */
  public final Button closeButton;

  private ExpiredTeamMemberBinding(LinearLayout rootView,
      TextView userName,
      TextView userEmail,
      Button closeButton) {
    this.rootView = rootView;
    this.userName = userName;
    this.userEmail = userEmail;
    this.closeButton = closeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true. Attaching happens before bind, so a bind
   * failure leaves the view in the parent.
   */
  public static ExpiredTeamMemberBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.expired_team_member_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExpiredTeamMemberBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out here, keeping id at the missing view's id for the exception
    // text.
    missingId: {
      id = R.id.user_name;
      TextView userName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_email;
      TextView userEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new ExpiredTeamMemberBinding((LinearLayout) rootView,
          userName,
          userEmail,
          closeButton);
    }
    // Example: if user_email is absent, id equals R.id.user_email and close_button was never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
