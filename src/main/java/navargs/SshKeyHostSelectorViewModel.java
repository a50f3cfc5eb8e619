/*
 * Wraps the host picker's navigation Bundle in a value object whose two arguments are both
 * optional. fromBundle fills in null and -1024L for absent keys, so the map always holds both
 * entries. equals and hashCode both come from that map, so two instances match exactly when their
 * stored values match. toString prints the values through the getters.
 */
package navargs;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.HashMap;

/**
 * Arguments of the host picker for a key: the key (null when only a host is wanted) and a host id
 * (-1024 = none).
 */
public class SshKeyHostSelectorViewModel implements NavArgs {
  private final HashMap values = new HashMap();

  private SshKeyHostSelectorViewModel() {
  }

  @SuppressWarnings("unchecked")
  public static SshKeyHostSelectorViewModel fromBundle(Bundle bundle) {
    SshKeyHostSelectorViewModel __result = new SshKeyHostSelectorViewModel();
    bundle.setClassLoader(SshKeyHostSelectorViewModel.class.getClassLoader());
    // A key that is present but holds null also yields null.
    __result.values.put("repository", bundle.containsKey("repository") ? (SshKeyDBModel) bundle.getParcelable("repository") : null);
    __result.values.put("hostId", bundle.containsKey("hostId") ? bundle.getLong("hostId") : -1024L);
    return __result;
  }

  public SshKeyDBModel getRepository() {
    return (SshKeyDBModel) values.get("repository");
  }

  public long getHostId() {
    // This never unboxes null, because fromBundle always stores a long here.
    return (long) values.get("hostId");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SshKeyHostSelectorViewModel that = (SshKeyHostSelectorViewModel) object;
    return values.equals(that.values);
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "SshKeyHostSelectorViewModel{repository=" + getRepository() + ", hostId=" + getHostId() + "}";
  }
}
