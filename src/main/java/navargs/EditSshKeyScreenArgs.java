package navargs;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments of the SSH key editor: the key flow's data, which must be given and has no default.
 */
public class EditSshKeyScreenArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private EditSshKeyScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  public static EditSshKeyScreenArgs fromBundle(Bundle bundle) {
    EditSshKeyScreenArgs __result = new EditSshKeyScreenArgs();
    bundle.setClassLoader(EditSshKeyScreenArgs.class.getClassLoader());
    if (bundle.containsKey("sshKeyData")) {
      EditKeyData sshKeyData;
      if (Parcelable.class.isAssignableFrom(EditKeyData.class) || Serializable.class.isAssignableFrom(EditKeyData.class)) {
        sshKeyData = (EditKeyData) bundle.get("sshKeyData");
      } else {
        throw new UnsupportedOperationException(EditKeyData.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (sshKeyData == null) {
        throw new IllegalArgumentException("Argument \"sshKeyData\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("sshKeyData", sshKeyData);
    } else {
      throw new IllegalArgumentException("Required argument \"sshKeyData\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public EditKeyData getSshKeyData() {
    return (EditKeyData) values.get("sshKeyData");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (values.containsKey("sshKeyData")) {
      __result.putParcelable("sshKeyData", (Parcelable) values.get("sshKeyData"));
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    EditSshKeyScreenArgs that = (EditSshKeyScreenArgs) object;
    return getSshKeyData() == null ? that.getSshKeyData() == null : getSshKeyData().equals(that.getSshKeyData());
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getSshKeyData() != null ? getSshKeyData().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "EditSshKeyScreenArgs{"
        + "sshKeyData=" + getSshKeyData()
        + "}";
  }
}
