/*
 * Describes the move from the local port step to its destination step. The factory captures the
 * wizard data, and the navigation controller uses getActionId to pick the graph action. It uses
 * getArguments for the Bundle that the destination step's Args.fromBundle reads back.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import com.server.auditor.ssh.client.R;
import java.util.HashMap;

/**
 * Navigation from the local rule's port step to its destination step.
 */
public class PortForwardingDataLocalRuleScreenDirections {
  private PortForwardingDataLocalRuleScreenDirections() {
  }

  @NonNull
  public static ActionLocalRuleDataToDestinationHostLocalRule actionLocalRuleDataToDestinationHostLocalRule(PortForwardingWizardData wizardData) {
    return new ActionLocalRuleDataToDestinationHostLocalRule(wizardData);
  }

  public static class ActionLocalRuleDataToDestinationHostLocalRule implements NavDirections {
    /**
     * The key wizardData must match the one
     * PortForwardingDestinationHostLocalRuleScreenArgs.fromBundle requires, or that step throws.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionLocalRuleDataToDestinationHostLocalRule(PortForwardingWizardData wizardData) {
      this.arguments.put("wizardData", wizardData);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, because the constructor always puts the key. A null value would still be
      // written, and the receiving fromBundle rejects it with IllegalArgumentException.
      if (arguments.containsKey("wizardData")) {
        PortForwardingWizardData wizardData = (PortForwardingWizardData) arguments.get("wizardData");
        __result.putParcelable("wizardData", wizardData);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Graph action id; the controller looks up the destination step from it.
      return R.id.action_localRuleData_to_destinationHostLocalRule;
    }

    @SuppressWarnings("unchecked")
    public PortForwardingWizardData getWizardData() {
      return (PortForwardingWizardData) arguments.get("wizardData");
    }
  }
}
