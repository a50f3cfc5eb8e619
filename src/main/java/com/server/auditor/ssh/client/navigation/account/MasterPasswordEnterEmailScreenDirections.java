/*
 * Builds the NavDirections for the e-mail-to-password action. The static factory checks the model
 * and stores it in a map, and getArguments copies it into a fresh Bundle under the same key each
 * time the navigation controller asks.
 */
package com.server.auditor.ssh.client.navigation.account;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import com.server.auditor.ssh.client.models.account.AuthenticationModel;

import java.util.HashMap;

/**
 * Navigation from the master-password e-mail step to its password step.
 */
public class MasterPasswordEnterEmailScreenDirections {
  /**
   * Private, since the class only holds the static factory.
   */
  private MasterPasswordEnterEmailScreenDirections() {
  }

  @NonNull
  public static ActionMasterPasswordEnterEmailScreenToMasterPasswordEnterPasswordScreen actionMasterPasswordEnterEmailScreenToMasterPasswordEnterPasswordScreen(@NonNull AuthenticationModel authenticationModel) {
    return new ActionMasterPasswordEnterEmailScreenToMasterPasswordEnterPasswordScreen(authenticationModel);
  }

  public static class ActionMasterPasswordEnterEmailScreenToMasterPasswordEnterPasswordScreen implements NavDirections {
    /**
     * Keyed by argument name; the only entry is authenticationModel.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionMasterPasswordEnterEmailScreenToMasterPasswordEnterPasswordScreen(@NonNull AuthenticationModel authenticationModel) {
      // A null model fails here, at the caller, with IllegalArgumentException, so a null never
      // reaches a Bundle.
      if (authenticationModel == null) {
        throw new IllegalArgumentException("Argument \"authenticationModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authenticationModel", authenticationModel);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key must match the name the password step reads back; the model goes in as a
      // Serializable.
      __result.putSerializable("authenticationModel", (java.io.Serializable) arguments.get("authenticationModel"));
      return __result;
    }

    @Override
    public int getActionId() {
      // The action id from the navigation graph decides which destination opens.
      return R.id.action_masterPasswordEnterEmailScreen_to_masterPasswordEnterPasswordScreen;
    }
  }
}
