/*
 * Reads the sign-in result for the unsynced-data step from its navigation Bundle. fromBundle is
 * the only builder and rejects both an absent key and a key holding null, each with its own
 * IllegalArgumentException message. An instance therefore always carries a non-null
 * AuthResponseModel, which the getter casts back out of the private map.
 */
package navargs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import java.util.HashMap;

/**
 * Arguments of the unsynced-data step: the sign-in result.
 */
public class UnsyncedPersonalDataScreenArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private UnsyncedPersonalDataScreenArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static UnsyncedPersonalDataScreenArgs fromBundle(@NonNull Bundle bundle) {
    UnsyncedPersonalDataScreenArgs __result = new UnsyncedPersonalDataScreenArgs();
    bundle.setClassLoader(UnsyncedPersonalDataScreenArgs.class.getClassLoader());
    if (bundle.containsKey("authResponseModel")) {
      AuthResponseModel authResponseModel;
      authResponseModel = (AuthResponseModel) bundle.getParcelable("authResponseModel");
      // A present key can still hold null; this check turns that into an error instead of a null
      // the getter would hand out.
      if (authResponseModel == null) {
        throw new IllegalArgumentException("Argument \"authResponseModel\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("authResponseModel", authResponseModel);
    } else {
      throw new IllegalArgumentException("Required argument \"authResponseModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public AuthResponseModel getAuthResponseModel() {
    return (AuthResponseModel) values.get("authResponseModel");
  }
}
