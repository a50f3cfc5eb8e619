/*
 * Describes the move from the local destination step to the label step. The factory captures the
 * wizard data; the navigation controller reads getActionId for the graph action and getArguments
 * for the Bundle given to the label step.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import com.server.auditor.ssh.client.R;
import java.util.HashMap;

/**
 * Navigation from the local rule's destination step to the label step.
 */
public class PortForwardingDestinationHostLocalRuleScreenDirections {
  private PortForwardingDestinationHostLocalRuleScreenDirections() {
  }

  @NonNull
  public static ActionDestinationHostLocalRuleToLabel actionDestinationHostLocalRuleToLabel(PortForwardingWizardData wizardData) {
    return new ActionDestinationHostLocalRuleToLabel(wizardData);
  }

  public static class ActionDestinationHostLocalRuleToLabel implements NavDirections {
    /**
     * The key wizardData has to match the name the label step reads.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionDestinationHostLocalRuleToLabel(PortForwardingWizardData wizardData) {
      this.arguments.put("wizardData", wizardData);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Always true, because the constructor always puts the key; a null value would be written as
      // a null Parcelable.
      if (arguments.containsKey("wizardData")) {
        PortForwardingWizardData wizardData = (PortForwardingWizardData) arguments.get("wizardData");
        __result.putParcelable("wizardData", wizardData);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Graph action id; the controller finds the label destination from it.
      return R.id.action_destinationHostLocalRule_to_label;
    }

    @SuppressWarnings("unchecked")
    public PortForwardingWizardData getWizardData() {
      return (PortForwardingWizardData) arguments.get("wizardData");
    }
  }
}
