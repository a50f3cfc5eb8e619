/*
 * Two argument-free factories returning ActionOnlyNavDirections. The method names leave out the
 * source screen, which only the action ids name: both start at the trial-extension promotion
 * screen.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation from the trial-extension offer: to the Pro-deactivated screen, or to the screen that
 * requests the extension.
 */
public abstract class ProTrialExtensionPromotionDirections {
  public static NavDirections actionToProSuccessfullyDeactivatedScreen() {
    return new ActionOnlyNavDirections(R.id.action_proTrialExtensionPromotionScreen_to_proSuccessfullyDeactivatedScreen);
  }

  public static NavDirections actionToRequestExtensionScreen() {
    return new ActionOnlyNavDirections(R.id.action_proTrialExtensionPromotionScreen_to_proTrialExtensionRequestScreen);
  }
}
