/*
 * Binds the single back button of team_presence_invites_sent under a LinearLayout root; inflate
 * builds the layout and passes its root to bind, which returns the holder or throws naming
 * back_button when it is absent.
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
 * Holds the views of the invites-sent layout.
 */
public final class TeamPresenceInvitesSentBinding {
  private final LinearLayout rootView;

  public final Button backButton;

  private TeamPresenceInvitesSentBinding(LinearLayout rootView,
      Button backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TeamPresenceInvitesSentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation returns the layout root itself; it joins parent only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.team_presence_invites_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TeamPresenceInvitesSentBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      return new TeamPresenceInvitesSentBinding((LinearLayout) rootView,
          backButton);
    }
    // Only back_button can be reported here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
