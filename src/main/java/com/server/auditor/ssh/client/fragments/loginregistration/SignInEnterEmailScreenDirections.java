/*
 * The static factory returns an action for going from the sign-in e-mail screen to the
 * master-password screen. The action keeps the e-mail in a map and turns it into a Bundle under
 * the key email when the navigation controller asks.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

/**
 * Navigation from the sign-in e-mail step to the master-password sign-in, with the e-mail checked.
 */
public class SignInEnterEmailScreenDirections {
  /**
   * Private, so the class serves only as a holder for the factory.
   */
  private SignInEnterEmailScreenDirections() {
  }

  @NonNull
  public static ActionSignInEnterEmailScreenToMasterPasswordEnterEmailScreen actionSignInEnterEmailScreenToMasterPasswordEnterEmailScreen(@NonNull String email) {
    return new ActionSignInEnterEmailScreenToMasterPasswordEnterEmailScreen(email);
  }

  public static class ActionSignInEnterEmailScreenToMasterPasswordEnterEmailScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSignInEnterEmailScreenToMasterPasswordEnterEmailScreen(@NonNull String email) {
      // Rejecting null here means getArguments never puts a null e-mail in the Bundle.
      if (email == null) {
        throw new IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("email", email);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on each call, reading the value back under the same key it was
      // stored with.
      Bundle __result = new Bundle();
      __result.putString("email", (String) arguments.get("email"));
      return __result;
    }

    @Override
    public int getActionId() {
      // The navigation controller looks this action up from the current destination.
      return R.id.action_signInEnterEmailScreen_to_masterPasswordEnterEmailScreen;
    }
  }
}
