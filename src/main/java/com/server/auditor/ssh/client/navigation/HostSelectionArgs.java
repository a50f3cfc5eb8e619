/*
 * Keeps the four picker arguments as boxed values in a raw HashMap, stored under their names.
 * fromBundle reads a Bundle, requires filteredHostsId and fills in defaults for the rest. The
 * Builder starts from the same defaults, and build copies its map into a new instance. toBundle
 * writes the entries back under the same names, so fromBundle applied to toBundle gives equal
 * values. The getters cast and unbox the stored objects.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;
import java.util.HashMap;

/**
 * Arguments of the host picker: the hosts it leaves out (required), the current host and the group
 * it starts in (-1: none, the top level), and the selection mode the caller sets.
 */
public class HostSelectionArgs implements NavArgs {
  /**
   * Holds Long, Integer and long[] values; a getter's cast fails if a value of another type is
   * stored under its name.
   */
  private final HashMap values = new HashMap();

  /**
   * Private, so instances come only from fromBundle or the Builder, and both of these set all four
   * keys.
   */
  private HostSelectionArgs() {
  }

  @SuppressWarnings("unchecked")
  private HostSelectionArgs(HashMap argumentsMap) {
    // Copies the entries, so later Builder setters do not change an instance already built; the
    // long[] itself is shared, not copied.
    this.values.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static HostSelectionArgs fromBundle(@NonNull Bundle bundle) {
    HostSelectionArgs __result = new HostSelectionArgs();
    // Set before any read, so the Bundle uses this class's loader when it unparcels.
    bundle.setClassLoader(HostSelectionArgs.class.getClassLoader());
    // A missing key and a key holding null both throw, unlike the optional arguments below.
    if (bundle.containsKey("filteredHostsId")) {
      long[] filteredHostsId = bundle.getLongArray("filteredHostsId");
      if (filteredHostsId == null) {
        throw new IllegalArgumentException("Argument \"filteredHostsId\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("filteredHostsId", filteredHostsId);
    } else {
      throw new IllegalArgumentException("Required argument \"filteredHostsId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("currentHostId")) {
      // Bundle.getLong returns 0 if the key holds a value of another type.
      long currentHostId = bundle.getLong("currentHostId");
      __result.values.put("currentHostId", currentHostId);
    } else {
      __result.values.put("currentHostId", -1L);
    }
    if (bundle.containsKey("groupId")) {
      long groupId = bundle.getLong("groupId");
      __result.values.put("groupId", groupId);
    } else {
      __result.values.put("groupId", -1L);
    }
    if (bundle.containsKey("hostSelectionMode")) {
      int hostSelectionMode = bundle.getInt("hostSelectionMode");
      __result.values.put("hostSelectionMode", hostSelectionMode);
    } else {
      __result.values.put("hostSelectionMode", 0);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public long[] getFilteredHostsId() {
    // Returns the stored array itself, so changes to it change these arguments.
    return (long[]) values.get("filteredHostsId");
  }

  @SuppressWarnings("unchecked")
  public long getCurrentHostId() {
    return (long) values.get("currentHostId");
  }

  @SuppressWarnings("unchecked")
  public long getGroupId() {
    return (long) values.get("groupId");
  }

  @SuppressWarnings("unchecked")
  public int getHostSelectionMode() {
    return (int) values.get("hostSelectionMode");
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The containsKey checks always pass for instances made here, because both fromBundle and the
    // Builder set every key.
    if (values.containsKey("filteredHostsId")) {
      long[] filteredHostsId = (long[]) values.get("filteredHostsId");
      __result.putLongArray("filteredHostsId", filteredHostsId);
    }
    if (values.containsKey("currentHostId")) {
      long currentHostId = (long) values.get("currentHostId");
      __result.putLong("currentHostId", currentHostId);
    }
    if (values.containsKey("groupId")) {
      long groupId = (long) values.get("groupId");
      __result.putLong("groupId", groupId);
    }
    if (values.containsKey("hostSelectionMode")) {
      int hostSelectionMode = (int) values.get("hostSelectionMode");
      __result.putInt("hostSelectionMode", hostSelectionMode);
    }
    return __result;
  }

  @Override
  public String toString() {
    return "HostSelectionArgs{"
        + "filteredHostsId=" + getFilteredHostsId()
        + ", currentHostId=" + getCurrentHostId()
        + ", groupId=" + getGroupId()
        + ", hostSelectionMode=" + getHostSelectionMode()
        + "}";
  }

  /**
   * Starts from the same defaults that fromBundle uses for missing arguments, so only the hosts to
   * leave out must be given.
   */
  public static final class Builder {
    private final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(long[] filteredHostsId) {
      // The array is stored as given, with no null check; fromBundle throws on such a null after a
      // toBundle round trip.
      this.values.put("filteredHostsId", filteredHostsId);
      this.values.put("currentHostId", -1L);
      this.values.put("groupId", -1L);
      this.values.put("hostSelectionMode", 0);
    }

    @NonNull
    public HostSelectionArgs build() {
      // The constructor copies values, so the Builder can go on being changed and reused.
      HostSelectionArgs result = new HostSelectionArgs(values);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFilteredHostsId(long[] filteredHostsId) {
      this.values.put("filteredHostsId", filteredHostsId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCurrentHostId(long currentHostId) {
      this.values.put("currentHostId", currentHostId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setGroupId(long groupId) {
      this.values.put("groupId", groupId);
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
