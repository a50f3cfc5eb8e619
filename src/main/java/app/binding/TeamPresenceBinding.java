/*
 * Collects the team screen's name text, e-mail field, invite error text and two buttons from
 * team_presence_screen under a LinearLayout root. inflate builds the layout and passes its root to
 * bind; bind looks up the five ids in order and returns a holder whose fields are all non-null, or
 * throws naming the first id that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the team screen layout.
 */
public final class TeamPresenceBinding {
  /**
   * Returned by getRoot; bind casts the root it is given, so only a LinearLayout root works.
   */
  private final LinearLayout rootView;

  public final TextView teamName;

  public final EditText emailInput;

  public final TextView inviteError;

  public final Button inviteButton;

  public final Button setupTeamVaultButton;

  private TeamPresenceBinding(LinearLayout rootView,
      TextView teamName,
      EditText emailInput,
      TextView inviteError,
      Button inviteButton,
      Button setupTeamVaultButton) {
    this.rootView = rootView;
    this.teamName = teamName;
    this.emailInput = emailInput;
    this.inviteError = inviteError;
    this.inviteButton = inviteButton;
    this.setupTeamVaultButton = setupTeamVaultButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TeamPresenceBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached, taking its layout params from parent, then added to parent
    // by hand when attachToParent is true.
    View root = inflater.inflate(R.layout.team_presence_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TeamPresenceBinding bind(View rootView) {
    int id;
    // The block is left early by break on the first null lookup, and id then holds that view's id.
    // The casts assume each id sits on a view of the listed type, else ClassCastException.
    missingId: {
      id = R.id.team_name;
      TextView teamName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (teamName == null) {
        break missingId;
      }

      id = R.id.email_input;
      EditText emailInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.invite_error;
      TextView inviteError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inviteError == null) {
        break missingId;
      }

      id = R.id.invite_button;
      Button inviteButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = R.id.setup_team_vault_button;
      Button setupTeamVaultButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (setupTeamVaultButton == null) {
        break missingId;
      }

      return new TeamPresenceBinding((LinearLayout) rootView,
          teamName,
          emailInput,
          inviteError,
          inviteButton,
          setupTeamVaultButton);
    }
    // Builds the error from the missing id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
