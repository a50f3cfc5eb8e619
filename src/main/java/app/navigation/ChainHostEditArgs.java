/*
 * Keeps five navigation arguments in one untyped map and converts between that map and a Bundle.
 * fromBundle fills every key, using null, -1 or 0 when a key is absent. The Builder stores only
 * the keys that were set, and toBundle writes only the keys present in the map. The typed getters
 * cast the map values back and fall back to -1 and 0 for the two primitives. Both directions look
 * values up by these exact string keys, so a renamed key breaks the round trip.
 */
package app.navigation;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;
import com.server.auditor.ssh.client.models.ChainingHost;
import java.util.HashMap;

/**
 * Arguments of the jump chain editor: the final host's name and OS family, the chain so far (null:
 * empty), the final host's id, and the selection mode passed on to the host picker.
 */
public class ChainHostEditArgs implements NavArgs {
  /**
   * Raw map keyed by argument name. Its values are a String, a ChainingHost, a boxed Long or a
   * boxed Integer, and the getters' casts rely on exactly those types.
   */
  private final HashMap values = new HashMap();

  private ChainHostEditArgs() {
  }

  @SuppressWarnings("unchecked")
  private ChainHostEditArgs(HashMap argumentsMap) {
    // The builder's map is copied, so later setter calls on that Builder don't change args already
    // built.
    this.values.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ChainHostEditArgs fromBundle(@NonNull Bundle bundle) {
    ChainHostEditArgs __result = new ChainHostEditArgs();
    // Setting the class loader lets the bundle unparcel the Serializable ChainingHost with this
    // app's classes.
    bundle.setClassLoader(ChainHostEditArgs.class.getClassLoader());
    if (bundle.containsKey("finishChainHostNameKey")) {
      String finishChainHostNameKey = bundle.getString("finishChainHostNameKey");
      __result.values.put("finishChainHostNameKey", finishChainHostNameKey);
    } else {
      // An absent key is still stored, as null, so after fromBundle every key exists and toBundle
      // writes all five.
      __result.values.put("finishChainHostNameKey", null);
    }
    if (bundle.containsKey("chainingHost")) {
      // The cast throws ClassCastException if some other Serializable type was stored under this
      // key.
      ChainingHost chainingHost = (ChainingHost) bundle.getSerializable("chainingHost");
      __result.values.put("chainingHost", chainingHost);
    } else {
      __result.values.put("chainingHost", null);
    }
    if (bundle.containsKey("chainingTypeKey")) {
      String chainingTypeKey = bundle.getString("chainingTypeKey");
      __result.values.put("chainingTypeKey", chainingTypeKey);
    } else {
      __result.values.put("chainingTypeKey", null);
    }
    if (bundle.containsKey("hostId")) {
      long hostId = bundle.getLong("hostId");
      __result.values.put("hostId", hostId);
    } else {
      // -1 means no host id here, the same fallback getHostId uses.
      __result.values.put("hostId", -1L);
    }
    if (bundle.containsKey("hostSelectionMode")) {
      int hostSelectionMode = bundle.getInt("hostSelectionMode");
      __result.values.put("hostSelectionMode", hostSelectionMode);
    } else {
      // 0 is the default selection mode, matching getHostSelectionMode's fallback.
      __result.values.put("hostSelectionMode", 0);
    }
    return __result;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public String getFinishChainHostNameKey() {
    return (String) values.get("finishChainHostNameKey");
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public ChainingHost getChainingHost() {
    return (ChainingHost) values.get("chainingHost");
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public String getChainingTypeKey() {
    return (String) values.get("chainingTypeKey");
  }

  @SuppressWarnings("unchecked")
  public long getHostId() {
    // The containsKey check covers args built without setHostId; without it, the missing value
    // would be unboxed and throw NullPointerException.
    return values.containsKey("hostId") ? (long) values.get("hostId") : -1L;
  }

  @SuppressWarnings("unchecked")
  public int getHostSelectionMode() {
    return values.containsKey("hostSelectionMode") ? (int) values.get("hostSelectionMode") : 0;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Only keys present in the map are written. Args from a Builder without setHostId give a
    // bundle without hostId, and fromBundle then reads the id back as -1.
    if (values.containsKey("finishChainHostNameKey")) {
      String finishChainHostNameKey = (String) values.get("finishChainHostNameKey");
      __result.putString("finishChainHostNameKey", finishChainHostNameKey);
    }
    if (values.containsKey("chainingHost")) {
      ChainingHost chainingHost = (ChainingHost) values.get("chainingHost");
      // A null host is still written under its key, and fromBundle reads it back as null.
      __result.putSerializable("chainingHost", chainingHost);
    }
    if (values.containsKey("chainingTypeKey")) {
      String chainingTypeKey = (String) values.get("chainingTypeKey");
      __result.putString("chainingTypeKey", chainingTypeKey);
    }
    if (values.containsKey("hostId")) {
      long hostId = (long) values.get("hostId");
      __result.putLong("hostId", hostId);
    }
    if (values.containsKey("hostSelectionMode")) {
      int hostSelectionMode = (int) values.get("hostSelectionMode");
      __result.putInt("hostSelectionMode", hostSelectionMode);
    }
    return __result;
  }

  @Override
  public String toString() {
    return "ChainHostEditArgs{"
        + "finishChainHostNameKey=" + getFinishChainHostNameKey()
        + ", chainingHost=" + getChainingHost()
        + ", chainingTypeKey=" + getChainingTypeKey()
        + ", hostId=" + getHostId()
        + ", hostSelectionMode=" + getHostSelectionMode()
        + "}";
  }

  /**
   * Unlike fromBundle, it leaves unset keys out of the map entirely. That changes what toBundle
   * writes but not what the getters return.
   */
  public static final class Builder {
    private final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public ChainHostEditArgs build() {
      // No argument is required here: an empty builder gives args whose getters return null, null,
      // null, -1 and 0.
      ChainHostEditArgs result = new ChainHostEditArgs(values);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFinishChainHostNameKey(String finishChainHostNameKey) {
      this.values.put("finishChainHostNameKey", finishChainHostNameKey);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setChainingHost(ChainingHost chainingHost) {
      this.values.put("chainingHost", chainingHost);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setChainingTypeKey(String chainingTypeKey) {
      this.values.put("chainingTypeKey", chainingTypeKey);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setHostId(long hostId) {
      this.values.put("hostId", hostId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setHostSelectionMode(int hostSelectionMode) {
      this.values.put("hostSelectionMode", hostSelectionMode);
      return this;
    }
  }
}
