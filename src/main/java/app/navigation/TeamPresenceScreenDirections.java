/*
 * Factories for the team screen's two actions. The invites action carries nothing, while the
 * promotion action puts the team id into its bundle as an int under "teamId", the key its
 * destination has to read.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation from the team screen: to the sent invites, and to the team-vault promotion for a
 * team.
 */
public abstract class TeamPresenceScreenDirections {
  public static NavDirections actionTeamPresenceScreenToTeamPresenceInvitesSentScreen() {
    return new ActionOnlyNavDirections(R.id.action_teamPresenceScreen_to_teamPresenceInvitesSentScreen);
  }

  public static NavDirections actionTeamPresenceScreenToTeamPresenceSetupTeamVaultPromotionScreen(int teamId) {
    Bundle arguments = new Bundle();
    arguments.putInt("teamId", teamId);
    return new ArgumentsNavDirections(
        R.id.action_teamPresenceScreen_to_teamPresenceSetupTeamVaultPromotionScreen, arguments);
  }
}
