/*
 * Builds the navigation action from the welcome carousel to the sign-up chooser, carrying the
 * source screen and two terms-and-policy flags. The factory method requires all three arguments,
 * so getArguments always finds them in the map. OnboardingActivity supplies the same three
 * argument names when it starts directly on the chooser.
 */
package com.server.auditor.ssh.client.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

/**
 * Navigation from the welcome carousel to the sign-up chooser.
 */
public class WelcomeScreenDirections {
  private WelcomeScreenDirections() {
  }

  @NonNull
  public static ActionWelcomeScreenToSignUpChooserScreen actionWelcomeScreenToSignUpChooserScreen(
      int welcomeSrcScreen, boolean isNewTermsAndPolicy, boolean isNewTermsAndPolicyFromGoogleAuth) {
    return new ActionWelcomeScreenToSignUpChooserScreen(welcomeSrcScreen, isNewTermsAndPolicy,
        isNewTermsAndPolicyFromGoogleAuth);
  }

  public static class ActionWelcomeScreenToSignUpChooserScreen implements NavDirections {
    /**
     * A raw map holding the boxed arguments until getArguments copies them into a Bundle.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionWelcomeScreenToSignUpChooserScreen(int welcomeSrcScreen,
        boolean isNewTermsAndPolicy, boolean isNewTermsAndPolicyFromGoogleAuth) {
      this.arguments.put("welcomeSrcScreen", welcomeSrcScreen);
      this.arguments.put("isNewTermsAndPolicy", isNewTermsAndPolicy);
      this.arguments.put("isNewTermsAndPolicyFromGoogleAuth", isNewTermsAndPolicyFromGoogleAuth);
    }

    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // These casts unbox the values put in by the constructor; all three keys are always present,
      // so none is null.
      __result.putInt("welcomeSrcScreen", (int) arguments.get("welcomeSrcScreen"));
      __result.putBoolean("isNewTermsAndPolicy", (boolean) arguments.get("isNewTermsAndPolicy"));
      __result.putBoolean("isNewTermsAndPolicyFromGoogleAuth",
          (boolean) arguments.get("isNewTermsAndPolicyFromGoogleAuth"));
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_welcomeScreen_to_signUpChooserScreen;
    }
  }
}
