/*
 * Two argument-free factories for actions leaving the purchase-restoring screen, to the
 * end-of-trial error screen and to the subscription screen. The short method names leave out the
 * source, which only the action ids carry.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation from the purchase-restoring screen: to the end-of-trial error screen, or on to the
 * thanks-for-purchase screen once the purchase is restored.
 */
public abstract class RestoringPurchaseDirections {
  public static NavDirections toEndOfTrialOops() {
    return new ActionOnlyNavDirections(R.id.action_restoringPurchase_to_endOfTrialOopsScreen);
  }

  public static NavDirections toSubscription() {
    return new ActionOnlyNavDirections(R.id.action_restoringPurchase_to_subscriptionScreen);
  }
}
