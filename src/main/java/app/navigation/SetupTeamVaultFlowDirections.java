/*
 * Factories for the flow's three actions. The onboarding-to-credentials action copies the start
 * destination into a new bundle under "startDestination", the key
 * SetupTeamVaultFlowArgs.fromBundle requires. The two error actions carry no data.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.io.Serializable;

/**
 * Navigation of the team-vault setup flow: from the onboarding step to the credentials mode (with
 * the flow's start destination), and from there to the error screens.
 */
public abstract class SetupTeamVaultFlowDirections {
  public static NavDirections actionSetupTeamVaultOnboardingScreenToSetupTeamVaultCredentialsModeScreen(
      Serializable startDestination) {
    Bundle arguments = new Bundle();
    // Without this key SetupTeamVaultFlowArgs.fromBundle would throw, since the argument has no
    // default. A null value is still written and read back as null.
    arguments.putSerializable("startDestination", startDestination);
    return new ArgumentsNavDirections(
        R.id.action_setupTeamVaultOnboardingScreen_to_setupTeamVaultCredentialsModeScreen, arguments);
  }

  public static NavDirections actionSetupTeamVaultCredentialsModeScreenToSetupTeamVaultInternalErrorScreen() {
    return new ActionOnlyNavDirections(
        R.id.action_setupTeamVaultCredentialsModeScreen_to_setupTeamVaultInternalErrorScreen);
  }

  public static NavDirections actionSetupTeamVaultCredentialsModeScreenToSetupTeamVaultNetworkErrorScreen() {
    return new ActionOnlyNavDirections(
        R.id.action_setupTeamVaultCredentialsModeScreen_to_setupTeamVaultNetworkErrorScreen);
  }
}
