/*
 * Builds the move from the chain editor to the host picker. The static factory captures the ids of
 * hosts to exclude, and the optional setter adds a selection mode. The navigation controller then
 * reads getActionId for the graph action and getArguments for the Bundle handed to the picker.
 * Every value lives in one raw map keyed by argument name, so the key strings must match the ones
 * the picker reads.
 */
package com.server.auditor.ssh.client.navigation.chainhosts;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;
import com.server.auditor.ssh.client.R;
import java.util.HashMap;

/**
 * Navigation from the jump chain editor to the host picker, which leaves out the given hosts.
 */
public class ChainHostEditFragmentDirections {
  private ChainHostEditFragmentDirections() {
  }

  @NonNull
  public static ActionChainHostEditToSelectHost actionChainHostEditToSelectHost(long[] filteredHostsId) {
    return new ActionChainHostEditToSelectHost(filteredHostsId);
  }

  public static class ActionChainHostEditToSelectHost implements NavDirections {
    /**
     * Holds only the arguments that were passed or set; getArguments copies them into a Bundle
     * under the same keys.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionChainHostEditToSelectHost(long[] filteredHostsId) {
      // The only constructor always puts this key, even for a null array, so filteredHostsId is
      // always present in the arguments.
      this.arguments.put("filteredHostsId", filteredHostsId);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionChainHostEditToSelectHost setHostSelectionMode(int hostSelectionMode) {
      this.arguments.put("hostSelectionMode", hostSelectionMode);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("filteredHostsId")) {
        long[] filteredHostsId = (long[]) arguments.get("filteredHostsId");
        __result.putLongArray("filteredHostsId", filteredHostsId);
      }
      if (arguments.containsKey("hostSelectionMode")) {
        // The map stores the mode boxed as Integer; the cast unboxes it back to int.
        int hostSelectionMode = (int) arguments.get("hostSelectionMode");
        __result.putInt("hostSelectionMode", hostSelectionMode);
      } else {
        // When no mode was set, the Bundle still carries 0, so the picker always receives a mode.
        // For example, actionChainHostEditToSelectHost(ids) alone yields filteredHostsId=ids and
        // hostSelectionMode=0.
        __result.putInt("hostSelectionMode", 0);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_chainHostEdit_to_selectHost;
    }

    @SuppressWarnings("unchecked")
    public long[] getFilteredHostsId() {
      return (long[]) arguments.get("filteredHostsId");
    }

    @SuppressWarnings("unchecked")
    public int getHostSelectionMode() {
      return (int) arguments.get("hostSelectionMode");
    }
  }
}
