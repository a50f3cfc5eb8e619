/*
 * Four navigation actions lead away from the sign-up chooser, each made by its own static factory.
 * Each action stores its arguments in a map when it is built, checking the required authentication
 * model for null. getArguments copies them into a new Bundle with the matching type, and the
 * destination reads them under the same keys. getActionId names the graph action the controller
 * follows, and the three actions carrying the welcome source and both terms flags use the same
 * keys for them.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication;

import java.util.HashMap;

/**
 * Navigation from the sign-up chooser to the sign-up, sign-in and vault-unlock steps.
 */
public class SignUpChooserScreenDirections {
  /**
   * Private, so only the static factories are used.
   */
  private SignUpChooserScreenDirections() {
  }

  /**
   * Sign-up with a password needs all four values, and the model must not be null.
   */
  @NonNull
  public static ActionSignUpChooserScreenToSignUpPasswordScreen actionSignUpChooserScreenToSignUpPasswordScreen(int welcomeSrcScreen, @NonNull FirebaseSingleSignOnAuthentication authenticationModel, boolean isNewTermsAndPolicy, boolean isNewTermsAndPolicyFromGoogleAuth) {
    return new ActionSignUpChooserScreenToSignUpPasswordScreen(welcomeSrcScreen, authenticationModel, isNewTermsAndPolicy, isNewTermsAndPolicyFromGoogleAuth);
  }

  public static class ActionSignUpChooserScreenToSignUpPasswordScreen implements NavDirections {
    /**
     * A raw map of boxed values that getArguments casts back, so the keys and types in the
     * constructor and in getArguments must match.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSignUpChooserScreenToSignUpPasswordScreen(int welcomeSrcScreen, @NonNull FirebaseSingleSignOnAuthentication authenticationModel, boolean isNewTermsAndPolicy, boolean isNewTermsAndPolicyFromGoogleAuth) {
      // Stored before the null check; if the check throws, the half-filled action is never
      // returned.
      this.arguments.put("welcomeSrcScreen", welcomeSrcScreen);
      if (authenticationModel == null) {
        throw new IllegalArgumentException("Argument \"authenticationModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authenticationModel", authenticationModel);
      this.arguments.put("isNewTermsAndPolicy", isNewTermsAndPolicy);
      this.arguments.put("isNewTermsAndPolicyFromGoogleAuth", isNewTermsAndPolicyFromGoogleAuth);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unboxing cast; a missing key would throw NullPointerException, but the constructor
      // always puts all four values.
      __result.putInt("welcomeSrcScreen", (int) arguments.get("welcomeSrcScreen"));
      // Put as Serializable, so the model's class must implement it or this cast throws
      // ClassCastException.
      __result.putSerializable("authenticationModel", (java.io.Serializable) arguments.get("authenticationModel"));
      __result.putBoolean("isNewTermsAndPolicy", (boolean) arguments.get("isNewTermsAndPolicy"));
      __result.putBoolean("isNewTermsAndPolicyFromGoogleAuth", (boolean) arguments.get("isNewTermsAndPolicyFromGoogleAuth"));
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_signUpChooserScreen_to_signUpPasswordScreen;
    }
  }

  /**
   * Sign-up by e-mail carries only the welcome source and the terms flags, no model.
   */
  @NonNull
  public static ActionSignUpChooserScreenToSignUpEnterEmailScreen actionSignUpChooserScreenToSignUpEnterEmailScreen(int welcomeSrcScreen, boolean isNewTermsAndPolicy, boolean isNewTermsAndPolicyFromGoogleAuth) {
    return new ActionSignUpChooserScreenToSignUpEnterEmailScreen(welcomeSrcScreen, isNewTermsAndPolicy, isNewTermsAndPolicyFromGoogleAuth);
  }

  public static class ActionSignUpChooserScreenToSignUpEnterEmailScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSignUpChooserScreenToSignUpEnterEmailScreen(int welcomeSrcScreen, boolean isNewTermsAndPolicy, boolean isNewTermsAndPolicyFromGoogleAuth) {
      this.arguments.put("welcomeSrcScreen", welcomeSrcScreen);
      this.arguments.put("isNewTermsAndPolicy", isNewTermsAndPolicy);
      this.arguments.put("isNewTermsAndPolicyFromGoogleAuth", isNewTermsAndPolicyFromGoogleAuth);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      __result.putInt("welcomeSrcScreen", (int) arguments.get("welcomeSrcScreen"));
      __result.putBoolean("isNewTermsAndPolicy", (boolean) arguments.get("isNewTermsAndPolicy"));
      __result.putBoolean("isNewTermsAndPolicyFromGoogleAuth", (boolean) arguments.get("isNewTermsAndPolicyFromGoogleAuth"));
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_signUpChooserScreen_to_signUpEnterEmailScreen;
    }
  }

  /**
   * Carries the same three values as the e-mail sign-up, but leads to the sign-in chooser.
   */
  @NonNull
  public static ActionSignUpChooserScreenToSignInChooserScreen actionSignUpChooserScreenToSignInChooserScreen(int welcomeSrcScreen, boolean isNewTermsAndPolicy, boolean isNewTermsAndPolicyFromGoogleAuth) {
    return new ActionSignUpChooserScreenToSignInChooserScreen(welcomeSrcScreen, isNewTermsAndPolicy, isNewTermsAndPolicyFromGoogleAuth);
  }

  public static class ActionSignUpChooserScreenToSignInChooserScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSignUpChooserScreenToSignInChooserScreen(int welcomeSrcScreen, boolean isNewTermsAndPolicy, boolean isNewTermsAndPolicyFromGoogleAuth) {
      this.arguments.put("welcomeSrcScreen", welcomeSrcScreen);
      this.arguments.put("isNewTermsAndPolicy", isNewTermsAndPolicy);
      this.arguments.put("isNewTermsAndPolicyFromGoogleAuth", isNewTermsAndPolicyFromGoogleAuth);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      __result.putInt("welcomeSrcScreen", (int) arguments.get("welcomeSrcScreen"));
      __result.putBoolean("isNewTermsAndPolicy", (boolean) arguments.get("isNewTermsAndPolicy"));
      __result.putBoolean("isNewTermsAndPolicyFromGoogleAuth", (boolean) arguments.get("isNewTermsAndPolicyFromGoogleAuth"));
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_signUpChooserScreen_to_signInChooserScreen;
    }
  }

  /**
   * The vault step takes only the authentication model, which must not be null.
   */
  @NonNull
  public static ActionSignUpChooserScreenToTermiusVaultScreen actionSignUpChooserScreenToTermiusVaultScreen(@NonNull FirebaseSingleSignOnAuthentication authenticationModel) {
    return new ActionSignUpChooserScreenToTermiusVaultScreen(authenticationModel);
  }

  public static class ActionSignUpChooserScreenToTermiusVaultScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSignUpChooserScreenToTermiusVaultScreen(@NonNull FirebaseSingleSignOnAuthentication authenticationModel) {
      if (authenticationModel == null) {
        throw new IllegalArgumentException("Argument \"authenticationModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("authenticationModel", authenticationModel);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The only argument; the destination reads it under authenticationModel.
      __result.putSerializable("authenticationModel", (java.io.Serializable) arguments.get("authenticationModel"));
      return __result;
    }

    @Override
    public int getActionId() {
      // Each action class returns its own graph id; the controller rejects an id that is not
      // reachable from this destination.
      return R.id.action_signUpChooserScreen_to_termiusVaultScreen;
    }
  }
}
