/*
 * Binds the setup and skip buttons of the team-vault promotion layout under a LinearLayout root.
 * inflate builds the layout and gives its root to bind, which looks up setup_button then
 * skip_button and returns the holder or throws naming the first one missing.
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
 * Holds the views of the team-vault promotion layout.
 */
public final class TeamPresenceSetupTeamVaultPromotionBinding {
  private final LinearLayout rootView;

  public final Button setupButton;

  public final Button skipButton;

  private TeamPresenceSetupTeamVaultPromotionBinding(LinearLayout rootView,
      Button setupButton,
      Button skipButton) {
    this.rootView = rootView;
    this.setupButton = setupButton;
    this.skipButton = skipButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static TeamPresenceSetupTeamVaultPromotionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so the call yields the layout root; it is added to parent
    // afterwards only on request.
    View root = inflater.inflate(R.layout.team_presence_setup_team_vault_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TeamPresenceSetupTeamVaultPromotionBinding bind(View rootView) {
    int id;
    // id holds the id of the current lookup, so a break after a null result reports that view; if
    // both are missing only setup_button is named.
    missingId: {
      id = R.id.setup_button;
      Button setupButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (setupButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      return new TeamPresenceSetupTeamVaultPromotionBinding((LinearLayout) rootView,
          setupButton,
          skipButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
