package com.server.auditor.ssh.client.fragments.loginregistration;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import com.server.auditor.ssh.client.models.account.AuthenticationModel;

import java.util.HashMap;

/**
 * Navigation from the sign-in e-mail step to the password (vault unlock).
 */
public class SignInEnterEmailScreenDirections {
  private SignInEnterEmailScreenDirections() {
  }

  @NonNull
  public static ActionSignInEnterEmailScreenToTermiusVaultScreen actionSignInEnterEmailScreenToTermiusVaultScreen(@NonNull AuthenticationModel authenticationModel) {
    return new ActionSignInEnterEmailScreenToTermiusVaultScreen(authenticationModel);
  }

  public static class ActionSignInEnterEmailScreenToTermiusVaultScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSignInEnterEmailScreenToTermiusVaultScreen(@NonNull AuthenticationModel authenticationModel) {
      if (authenticationModel == null) {
        throw new IllegalArgumentException("Argument \"authenticationModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authenticationModel", authenticationModel);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      __result.putSerializable("authenticationModel", (java.io.Serializable) arguments.get("authenticationModel"));
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_signInEnterEmailScreen_to_termiusVaultScreen;
    }
  }
}
