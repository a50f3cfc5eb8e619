/*
 * Builds the navigation step from key creation to the key's editor. It returns the action id plus
 * a fresh Bundle that holds the key under "sshKeyData", the same name EditBiometricSshKeyScreen
 * reads when it builds its presenter.
 */
package com.server.auditor.ssh.client.fragments.sshkeys;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData;

/**
 * Navigation from the biometric key creation screen to the new key's editor.
 */
public class GenerateBiometricKeyDirections {
  private GenerateBiometricKeyDirections() {
  }

  public static NavDirections actionBiometricKeyGenerateToBiometricKeyEditScreen(EditKeyData sshKeyData) {
    return new NavDirections() {
      @Override
      public int getActionId() {
        return R.id.action_biometricKeyGenerate_to_biometricKeyEditScreen;
      }

      @Override
      public Bundle getArguments() {
        Bundle __result = new Bundle();
        // A null sshKeyData is stored as it is, and the editor's !! then throws when its presenter
        // is created.
        __result.putParcelable("sshKeyData", sshKeyData);
        return __result;
      }
    };
  }
}
