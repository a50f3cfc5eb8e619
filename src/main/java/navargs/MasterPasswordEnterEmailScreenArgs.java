package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments of the master-password e-mail step: the e-mail to start with.
 */
public class MasterPasswordEnterEmailScreenArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private MasterPasswordEnterEmailScreenArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static MasterPasswordEnterEmailScreenArgs fromBundle(@NonNull Bundle bundle) {
    MasterPasswordEnterEmailScreenArgs __result = new MasterPasswordEnterEmailScreenArgs();
    bundle.setClassLoader(MasterPasswordEnterEmailScreenArgs.class.getClassLoader());
    if (bundle.containsKey("email")) {
      String email;
      email = bundle.getString("email");
      __result.values.put("email", email);
    } else {
      throw new IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getEmail() {
    return (String) values.get("email");
  }
}
