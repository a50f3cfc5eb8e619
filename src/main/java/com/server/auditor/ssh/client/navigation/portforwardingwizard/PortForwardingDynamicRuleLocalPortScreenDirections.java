/*
 * Builds the action from the dynamic rule's port step to the label step, passing the wizard data
 * on. The only way to get the action is the static factory, because the constructor is private.
 * NavController uses getActionId to find the action and getArguments for the Bundle the label step
 * reads under "wizardData".
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import com.server.auditor.ssh.client.R;
import java.util.HashMap;

/**
 * Navigation from the dynamic rule's port step to the label step.
 */
public class PortForwardingDynamicRuleLocalPortScreenDirections {
  private PortForwardingDynamicRuleLocalPortScreenDirections() {
  }

  @NonNull
  public static ActionDynamicRuleLocalPortToLabel actionDynamicRuleLocalPortToLabel(PortForwardingWizardData wizardData) {
    return new ActionDynamicRuleLocalPortToLabel(wizardData);
  }

  public static class ActionDynamicRuleLocalPortToLabel implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionDynamicRuleLocalPortToLabel(PortForwardingWizardData wizardData) {
      // Stored as given; it is parcelled only when getArguments runs.
      this.arguments.put("wizardData", wizardData);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("wizardData")) {
        PortForwardingWizardData wizardData = (PortForwardingWizardData) arguments.get("wizardData");
        // The key is put by the constructor, so the Bundle always contains a "wizardData" entry.
        __result.putParcelable("wizardData", wizardData);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The current destination must own this action in the graph, or NavController refuses the
      // navigation.
      return R.id.action_dynamicRuleLocalPort_to_label;
    }

    @SuppressWarnings("unchecked")
    public PortForwardingWizardData getWizardData() {
      // Hands back the same object that will be parcelled.
      return (PortForwardingWizardData) arguments.get("wizardData");
    }
  }
}
