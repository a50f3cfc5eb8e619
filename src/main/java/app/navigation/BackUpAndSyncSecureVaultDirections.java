/*
 * A single static factory for this action; it carries no arguments, so an ActionOnlyNavDirections
 * with the graph's action id is enough.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation from the secure-vault introduction on to the secure-sync setup.
 */
public abstract class BackUpAndSyncSecureVaultDirections {
  public static NavDirections actionSecureVaultScreenToSecureSyncSetupScreen() {
    return new ActionOnlyNavDirections(R.id.action_secureVaultScreen_to_secureSyncSetupScreen);
  }
}
