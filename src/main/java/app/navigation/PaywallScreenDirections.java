/*
 * Factories for three actions that leave the students' free-offer screen. The two error
 * destinations need no data and use ActionOnlyNavDirections. The congratulations action serializes
 * the granted offer into its bundle under "introductory_offer_granted", the same key
 * IntroductoryOfferScreenDirections uses for its congratulations action.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted;

/**
 * Navigation from the free offer for students: to its two error screens, or to the congratulations
 * screen with the granted offer.
 */
public abstract class PaywallScreenDirections {
  @NonNull
  public static NavDirections actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferNetworkErrorScreen() {
    return new ActionOnlyNavDirections(R.id.action_introductoryOfferFreeForStudentsScreen_to_introductoryOfferNetworkErrorScreen);
  }

  @NonNull
  public static NavDirections actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferServiceUnavailableScreen() {
    return new ActionOnlyNavDirections(R.id.action_introductoryOfferFreeForStudentsScreen_to_introductoryOfferServiceUnavailableScreen);
  }

  @NonNull
  public static NavDirections actionIntroductoryOfferFreeForStudentsScreenToIntroductoryOfferCongratulationsScreen(
      @NonNull IntroductoryOfferGranted introductoryOfferGranted) {
    Bundle arguments = new Bundle();
    // Each call builds a new bundle, so two navigations never share argument state.
    arguments.putSerializable("introductory_offer_granted", introductoryOfferGranted);
    return new ArgumentsNavDirections(
        R.id.action_introductoryOfferFreeForStudentsScreen_to_introductoryOfferCongratulationsScreen, arguments);
  }
}
