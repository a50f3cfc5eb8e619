/*
 * Static factories for the promotion screen's two actions. Neither carries arguments, so each
 * returns an ActionOnlyNavDirections holding just the action id from the navigation graph.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation from the back-up and sync promotion: to the secure-vault introduction, or straight to
 * the secure-sync setup.
 */
public abstract class BackUpAndSyncPromoDirections {
  public static NavDirections actionBackUpAndSyncPromoToSecureVaultScreen() {
    return new ActionOnlyNavDirections(R.id.action_backUpAndSyncPromo_to_secureVaultScreen);
  }

  public static NavDirections actionBackUpAndSyncPromoToSecureSyncSetupScreen() {
    return new ActionOnlyNavDirections(R.id.action_backUpAndSyncPromo_to_secureSyncSetupScreen);
  }
}
