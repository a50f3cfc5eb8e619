/*
 * Two argument-free factories for actions leaving the purchase-processing screen, one to the
 * end-of-trial error screen and one to the choose-subscription screen. Each returns an
 * ActionOnlyNavDirections holding only the graph's action id.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation from the purchase-processing screen: to the end-of-trial error screen, or on to the
 * thanks-for-purchase screen once the purchase is acknowledged.
 */
public abstract class ProcessingPurchaseDirections {
  public static NavDirections actionProcessingPurchaseToEndOfTrialOopsScreen() {
    return new ActionOnlyNavDirections(R.id.action_processingPurchase_to_endOfTrialOopsScreen);
  }

  public static NavDirections actionProcessingPurchaseToChooseSubscriptionScreen() {
    return new ActionOnlyNavDirections(R.id.action_processingPurchase_to_chooseSubscriptionScreen);
  }
}
