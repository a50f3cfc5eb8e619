/*
 * Reads the sign-up chooser's arguments out of its navigation Bundle, with the same three keys,
 * types and checks as the sign-in e-mail step's arguments. fromBundle is the only builder. It
 * fails with IllegalArgumentException on the first absent key and otherwise stores every value, so
 * no getter can meet a missing entry.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the sign-up chooser: the screen that opened it and the two terms flags handed on.
 */
public class SignUpChooserArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private SignUpChooserArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SignUpChooserArgs fromBundle(@NonNull Bundle bundle) {
    SignUpChooserArgs __result = new SignUpChooserArgs();
    bundle.setClassLoader(SignUpChooserArgs.class.getClassLoader());
    if (bundle.containsKey("welcomeSrcScreen")) {
      int welcomeSrcScreen;
      // Bundle.getInt gives 0 rather than failing when the key holds a value that is not an int;
      // only a wholly absent key is rejected.
      welcomeSrcScreen = bundle.getInt("welcomeSrcScreen");
      __result.values.put("welcomeSrcScreen", welcomeSrcScreen);
    } else {
      throw new IllegalArgumentException("Required argument \"welcomeSrcScreen\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isNewTermsAndPolicy")) {
      boolean isNewTermsAndPolicy;
      // Likewise, getBoolean yields false for a value of another type.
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
    // The cast unboxes the stored Integer, which fromBundle guarantees is there.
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
