/*
 * Builds the action from the local rule's host step to its port step, carrying the wizard data
 * along. The static factory is the only way to get the action, since the constructor is private.
 * NavController reads the graph action from getActionId and the argument Bundle from getArguments,
 * which the port step reads back under "wizardData".
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import com.server.auditor.ssh.client.R;
import java.util.HashMap;

/**
 * Navigation from the local rule's host step to its port step.
 */
public class PortForwardingIntermediateHostLocalRuleScreenDirections {
  private PortForwardingIntermediateHostLocalRuleScreenDirections() {
  }

  @NonNull
  public static ActionIntermediateHostToLocalRuleData actionIntermediateHostToLocalRuleData(PortForwardingWizardData wizardData) {
    return new ActionIntermediateHostToLocalRuleData(wizardData);
  }

  public static class ActionIntermediateHostToLocalRuleData implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionIntermediateHostToLocalRuleData(PortForwardingWizardData wizardData) {
      // Kept as given and parcelled only when getArguments is called.
      this.arguments.put("wizardData", wizardData);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("wizardData")) {
        PortForwardingWizardData wizardData = (PortForwardingWizardData) arguments.get("wizardData");
        // The key is always stored by the constructor, so the Bundle always has a "wizardData"
        // entry.
        __result.putParcelable("wizardData", wizardData);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The host step must own this action in the graph, or NavController rejects the navigation.
      return R.id.action_intermediateHost_to_localRuleData;
    }

    @SuppressWarnings("unchecked")
    public PortForwardingWizardData getWizardData() {
      // The same object getArguments parcels, not a copy.
      return (PortForwardingWizardData) arguments.get("wizardData");
    }
  }
}
