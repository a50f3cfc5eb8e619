/*
 * Reads the vault-unlock screen's single argument from its navigation Bundle. fromBundle, the only
 * builder, demands the authenticationModel key and a non-null value, and throws
 * IllegalArgumentException otherwise. It then keeps the value in a private map for the getter. The
 * value is read with getSerializable, so a value stored as anything but a Serializable reads back
 * as null and is rejected by the null check.
 */
package of;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.account.AuthenticationModel;

import java.util.HashMap;

/**
 * Arguments of the vault-unlock screen: how the user signs in.
 */
public class UnlockYourTermiusVaultScreenArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private UnlockYourTermiusVaultScreenArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static UnlockYourTermiusVaultScreenArgs fromBundle(@NonNull Bundle bundle) {
    UnlockYourTermiusVaultScreenArgs __result = new UnlockYourTermiusVaultScreenArgs();
    bundle.setClassLoader(UnlockYourTermiusVaultScreenArgs.class.getClassLoader());
    if (bundle.containsKey("authenticationModel")) {
      AuthenticationModel authenticationModel;
      authenticationModel = (AuthenticationModel) bundle.getSerializable("authenticationModel");
      if (authenticationModel == null) {
        throw new IllegalArgumentException("Argument \"authenticationModel\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("authenticationModel", authenticationModel);
    } else {
      throw new IllegalArgumentException("Required argument \"authenticationModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public AuthenticationModel getAuthenticationModel() {
    // Never null, because fromBundle rejected null.
    return (AuthenticationModel) values.get("authenticationModel");
  }
}
