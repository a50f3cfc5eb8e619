/*
 * Builds the two actions that leave the host step, one per rule type: on to the remote rule's port
 * step or on to the dynamic rule's port step. Each action is made only through its static factory,
 * because the constructors are private. Both carry the wizard data under "wizardData", and
 * NavController reads getActionId and getArguments from whichever action the host step chose.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import com.server.auditor.ssh.client.R;
import java.util.HashMap;

/**
 * Navigation from the host step to the remote rule's or the dynamic rule's port step.
 */
public class PortForwardingHostSelectorScreenDirections {
  private PortForwardingHostSelectorScreenDirections() {
  }

  @NonNull
  public static ActionHostSelectorToRemoteRuleData actionHostSelectorToRemoteRuleData(PortForwardingWizardData wizardData) {
    // Used when the rule type is 1.
    return new ActionHostSelectorToRemoteRuleData(wizardData);
  }

  @NonNull
  public static ActionHostSelectorToDynamicRuleLocalPort actionHostSelectorToDynamicRuleLocalPort(PortForwardingWizardData wizardData) {
    // Used for every rule type other than 1.
    return new ActionHostSelectorToDynamicRuleLocalPort(wizardData);
  }

  public static class ActionHostSelectorToRemoteRuleData implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionHostSelectorToRemoteRuleData(PortForwardingWizardData wizardData) {
      // Kept as given; it is parcelled only when getArguments is called.
      this.arguments.put("wizardData", wizardData);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("wizardData")) {
        PortForwardingWizardData wizardData = (PortForwardingWizardData) arguments.get("wizardData");
        // The constructor always stores the key, so the Bundle always holds a "wizardData" entry.
        __result.putParcelable("wizardData", wizardData);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Must be an action that leaves the host step in the graph, or NavController rejects it.
      return R.id.action_hostSelector_to_remoteRuleData;
    }

    @SuppressWarnings("unchecked")
    public PortForwardingWizardData getWizardData() {
      return (PortForwardingWizardData) arguments.get("wizardData");
    }
  }

  public static class ActionHostSelectorToDynamicRuleLocalPort implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionHostSelectorToDynamicRuleLocalPort(PortForwardingWizardData wizardData) {
      // The same storage as the remote action; only the action id differs.
      this.arguments.put("wizardData", wizardData);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("wizardData")) {
        PortForwardingWizardData wizardData = (PortForwardingWizardData) arguments.get("wizardData");
        // Always written, because the constructor always stores the key.
        __result.putParcelable("wizardData", wizardData);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Picks the graph action to the dynamic rule's port step.
      return R.id.action_hostSelector_to_dynamicRuleLocalPort;
    }

    @SuppressWarnings("unchecked")
    public PortForwardingWizardData getWizardData() {
      // The same object getArguments parcels, not a copy.
      return (PortForwardingWizardData) arguments.get("wizardData");
    }
  }
}
