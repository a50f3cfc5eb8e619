/*
 * Builds the NavDirections for the action from the host picker to the export screen, packing the
 * key and the host id into a fresh Bundle on each call.
 */
package com.server.auditor.ssh.client.keymanager;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/**
 * Navigation from the host picker to the export of the key onto the picked host.
 */
public class SshKeyHostSelectorDirections {
  /**
   * The class holds only static factories and is never instantiated.
   */
  private SshKeyHostSelectorDirections() {
  }

  public static NavDirections actionSshKeyHostSelectorToExportSshKeyScreen(SshKeyDBModel sshKeyDBModel, long hostId) {
    return new NavDirections() {
      @Override
      public int getActionId() {
        return R.id.action_sshKeyHostSelector_to_exportSshKeyScreen;
      }

      @Override
      public Bundle getArguments() {
        Bundle __result = new Bundle();
        // These keys must match the ones ExportSshKeyScreen reads with requireArguments.
        __result.putParcelable("sshKeyDBModel", sshKeyDBModel);
        __result.putLong("hostId", hostId);
        return __result;
      }
    };
  }
}
