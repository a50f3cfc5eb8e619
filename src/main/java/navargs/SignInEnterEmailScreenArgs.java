/*
 * Turns the navigation Bundle handed to the sign-in e-mail step into typed values. fromBundle is
 * the only way to build an instance, since the constructor is private. It copies each of the three
 * required keys into a private map that the getters read back. Any missing key stops the build
 * with IllegalArgumentException, so an instance always holds all three values.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the sign-in e-mail step, as the sign-up chooser hands them on.
 */
public class SignInEnterEmailScreenArgs implements NavArgs {
  /**
   * Raw map keyed by argument name; the values are boxed Integer and Boolean, which the getter
   * casts unbox.
   */
  private final HashMap values = new HashMap();

  private SignInEnterEmailScreenArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SignInEnterEmailScreenArgs fromBundle(@NonNull Bundle bundle) {
    SignInEnterEmailScreenArgs __result = new SignInEnterEmailScreenArgs();
    // Set before any read, so values the Bundle unparcels lazily resolve against this app's
    // classes.
    bundle.setClassLoader(SignInEnterEmailScreenArgs.class.getClassLoader());
    // Keys are checked in this order, so when several are absent the message names only the first.
    if (bundle.containsKey("welcomeSrcScreen")) {
      int welcomeSrcScreen;
      welcomeSrcScreen = bundle.getInt("welcomeSrcScreen");
      __result.values.put("welcomeSrcScreen", welcomeSrcScreen);
    } else {
      throw new IllegalArgumentException("Required argument \"welcomeSrcScreen\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isNewTermsAndPolicy")) {
      boolean isNewTermsAndPolicy;
      isNewTermsAndPolicy = bundle.getBoolean("isNewTermsAndPolicy");
      __result.values.put("isNewTermsAndPolicy", isNewTermsAndPolicy);
    } else {
      throw new IllegalArgumentException("Required argument \"isNewTermsAndPolicy\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isNewTermsAndPolicyFromGoogleAuth")) {
      boolean isNewTermsAndPolicyFromGoogleAuth;
      isNewTermsAndPolicyFromGoogleAuth = bundle.getBoolean("isNewTermsAndPolicyFromGoogleAuth");
      __result.values.put("isNewTermsAndPolicyFromGoogleAuth", isNewTermsAndPolicyFromGoogleAuth);
    } else {
      throw new IllegalArgumentException("Required argument \"isNewTermsAndPolicyFromGoogleAuth\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getWelcomeSrcScreen() {
    return (int) values.get("welcomeSrcScreen");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsNewTermsAndPolicy() {
    return (boolean) values.get("isNewTermsAndPolicy");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsNewTermsAndPolicyFromGoogleAuth() {
    return (boolean) values.get("isNewTermsAndPolicyFromGoogleAuth");
  }
}
