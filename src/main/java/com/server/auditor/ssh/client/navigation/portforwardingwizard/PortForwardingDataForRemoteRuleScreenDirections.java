/*
 * Describes the move from the remote port step to its destination step. The static factory
 * captures the wizard data, and the navigation controller reads getActionId for the graph action.
 * It reads getArguments for the Bundle, which the next step's Args.fromBundle turns back into a
 * typed object.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import com.server.auditor.ssh.client.R;
import java.util.HashMap;

/**
 * Navigation from the remote rule's port step to its destination step.
 */
public class PortForwardingDataForRemoteRuleScreenDirections {
  private PortForwardingDataForRemoteRuleScreenDirections() {
  }

  @NonNull
  public static ActionRemoteRuleDataToDestinationHostRemoteRule actionRemoteRuleDataToDestinationHostRemoteRule(PortForwardingWizardData wizardData) {
    return new ActionRemoteRuleDataToDestinationHostRemoteRule(wizardData);
  }

  public static class ActionRemoteRuleDataToDestinationHostRemoteRule implements NavDirections {
    /**
     * The key wizardData must match what the receiving step's Args reads from the Bundle.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionRemoteRuleDataToDestinationHostRemoteRule(PortForwardingWizardData wizardData) {
      this.arguments.put("wizardData", wizardData);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, because the only constructor puts the key; a null wizardData is still written
      // as a null Parcelable.
      if (arguments.containsKey("wizardData")) {
        PortForwardingWizardData wizardData = (PortForwardingWizardData) arguments.get("wizardData");
        __result.putParcelable("wizardData", wizardData);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Resource id of the graph action; the controller resolves the target destination from it.
      return R.id.action_remoteRuleData_to_destinationHostRemoteRule;
    }

    @SuppressWarnings("unchecked")
    public PortForwardingWizardData getWizardData() {
      return (PortForwardingWizardData) arguments.get("wizardData");
    }
  }
}
