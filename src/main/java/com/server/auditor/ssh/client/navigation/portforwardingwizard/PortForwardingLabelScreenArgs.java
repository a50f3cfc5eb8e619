/*
 * Carries the label step's single argument, the wizard data gathered so far, in a private map
 * keyed "wizardData". An instance comes from fromBundle, which refuses a missing or null value, or
 * from the Builder in code. Both fill the same map, so getWizardData and toBundle act alike
 * whichever path built the object.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;
import java.util.HashMap;

/**
 * Arguments of the wizard's label step: the wizard data so far.
 */
public class PortForwardingLabelScreenArgs implements NavArgs {
  /**
   * Holds "wizardData" after fromBundle, and the Builder's entries after build.
   */
  private final HashMap values = new HashMap();

  private PortForwardingLabelScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private PortForwardingLabelScreenArgs(HashMap argumentsMap) {
    // A copy of the Builder's map, so later Builder calls leave this instance unchanged.
    this.values.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PortForwardingLabelScreenArgs fromBundle(@NonNull Bundle bundle) {
    PortForwardingLabelScreenArgs __result = new PortForwardingLabelScreenArgs();
    // Lets the Bundle find PortForwardingWizardData when it unparcels the value.
    bundle.setClassLoader(PortForwardingLabelScreenArgs.class.getClassLoader());
    // Required with no default, so both an absent key and a null value throw
    // IllegalArgumentException.
    if (bundle.containsKey("wizardData")) {
      PortForwardingWizardData wizardData = bundle.getParcelable("wizardData");
      if (wizardData == null) {
        throw new IllegalArgumentException("Argument \"wizardData\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("wizardData", wizardData);
    } else {
      throw new IllegalArgumentException("Required argument \"wizardData\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public PortForwardingWizardData getWizardData() {
    // The held object itself; the label screen passes it on to PortForwardingRules.save.
    return (PortForwardingWizardData) values.get("wizardData");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The key is present after either way of construction, so the value is always written back.
    if (values.containsKey("wizardData")) {
      PortForwardingWizardData wizardData = (PortForwardingWizardData) values.get("wizardData");
      __result.putParcelable("wizardData", wizardData);
    }
    return __result;
  }

  @Override
  public String toString() {
    return "PortForwardingLabelScreenArgs{"
        + "wizardData=" + getWizardData()
        + "}";
  }

  public static final class Builder {
    private final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(PortForwardingWizardData wizardData) {
      this.values.put("wizardData", wizardData);
    }

    @NonNull
    public PortForwardingLabelScreenArgs build() {
      PortForwardingLabelScreenArgs result = new PortForwardingLabelScreenArgs(values);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setWizardData(PortForwardingWizardData wizardData) {
      // Overwrites the constructor's value; returns this for chaining.
      this.values.put("wizardData", wizardData);
      return this;
    }
  }
}
