/*
 * Reads the flow's only argument, the start destination, from a Bundle. The key must be present or
 * fromBundle throws IllegalArgumentException, but a present key holding null is accepted and
 * getStartDestination then returns null. Callers cast the Serializable to its concrete type
 * themselves.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * The team-vault setup flow's argument: where it was started and for which items.
 */
public final class SetupTeamVaultFlowArgs {
  private final Serializable startDestination;

  private SetupTeamVaultFlowArgs(Serializable startDestination) {
    this.startDestination = startDestination;
  }

  @NonNull
  public static SetupTeamVaultFlowArgs fromBundle(@NonNull Bundle bundle) {
    bundle.setClassLoader(SetupTeamVaultFlowArgs.class.getClassLoader());
    if (!bundle.containsKey("startDestination")) {
      throw new IllegalArgumentException("Required argument \"startDestination\" is missing and does not have an android:defaultValue");
    }
    return new SetupTeamVaultFlowArgs(bundle.getSerializable("startDestination"));
  }

  public Serializable getStartDestination() {
    return startDestination;
  }
}
