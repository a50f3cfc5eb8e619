/*
 * Supplies the argument-free navigation action from the team vault promotion setup screen to the
 * team presence screen.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public abstract class TeamPresenceSetupDirections {
  public static NavDirections getTeamPresenceSetupAction() {
    return new ActionOnlyNavDirections(R.id.action_teamPresenceSetupTeamVaultPromotionScreen_to_teamPresenceScreen);
  }
}
