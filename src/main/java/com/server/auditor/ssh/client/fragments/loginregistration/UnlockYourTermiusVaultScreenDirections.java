/*
 * Builds the NavDirections for the three actions that leave the vault-unlock screen. Callers get
 * them only through the static factories, because the class and the action constructors are
 * private. Each action with arguments keeps them in a map and copies them into a new Bundle on
 * every getArguments call.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import com.server.auditor.ssh.client.models.account.EmailAuthentication;
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import java.util.HashMap;

/**
 * Navigation from the vault-unlock screen to the unsynced-data step, the two-factor code and the logout confirmation.
 */
public class UnlockYourTermiusVaultScreenDirections {
  private UnlockYourTermiusVaultScreenDirections() {
  }

  @NonNull
  public static ActionToPersonalData actionToPersonalData(@NonNull AuthResponseModel authResponseModel) {
    return new ActionToPersonalData(authResponseModel);
  }

  public static class ActionToPersonalData implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionToPersonalData(@NonNull AuthResponseModel authResponseModel) {
      // A null model is rejected with IllegalArgumentException as soon as the action is made, not
      // later when the Bundle is built.
      if (authResponseModel == null) {
        throw new IllegalArgumentException("Argument \"authResponseModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authResponseModel", authResponseModel);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The cast requires the model to implement Parcelable; otherwise ClassCastException is
      // thrown when the arguments are read.
      __result.putParcelable("authResponseModel", (android.os.Parcelable) arguments.get("authResponseModel"));
      return __result;
    }

    @Override
    public int getActionId() {
      // This id must name an action that starts at the current destination in the navigation
      // graph, or NavController.navigate throws.
      return R.id.action_unlockYourTermiusVaultScreen_to_unsyncedPersonalDataScreen;
    }
  }

  @NonNull
  public static ActionToTwoFactorCode actionToTwoFactorCode(@NonNull EmailAuthentication emailAuthentication, String encodedPassword) {
    return new ActionToTwoFactorCode(emailAuthentication, encodedPassword);
  }

  public static class ActionToTwoFactorCode implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionToTwoFactorCode(@NonNull EmailAuthentication emailAuthentication, String encodedPassword) {
      if (emailAuthentication == null) {
        throw new IllegalArgumentException("Argument \"emailAuthentication\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("emailAuthentication", emailAuthentication);
      this.arguments.put("encodedPassword", encodedPassword);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // emailAuthentication goes in as a Serializable and the password as a plain string, under
      // the same keys the map uses.
      __result.putSerializable("emailAuthentication", (java.io.Serializable) arguments.get("emailAuthentication"));
      __result.putString("encodedPassword", (String) arguments.get("encodedPassword"));
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_unlockYourTermiusVaultScreen_to_loginRequireTwoFactorCodeScreen;
    }
  }

  @NonNull
  public static NavDirections actionToUnlockConfirmation() {
    return new ActionOnlyNavDirections(R.id.action_unlockYourTermiusVaultScreen_to_confirmLogoutScreen);
  }
}
