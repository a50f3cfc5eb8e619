/*
 * Factories for the offer screen's two actions, each putting its single argument into a new Bundle
 * wrapped in ArgumentsNavDirections. The receiving screens must read the same keys:
 * "introductory_offer_granted" for the Serializable grant and "allowBackNavigation" for the
 * boolean.
 */
package app.navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted;

/**
 * Navigation from the introductory offer screen: to the congratulations screen with the granted
 * offer, or to the screen before the survey.
 */
public abstract class IntroductoryOfferScreenDirections {
  @NonNull
  public static NavDirections actionIntroductoryOfferScreenToIntroductoryOfferCongratulationsScreen(
      @NonNull IntroductoryOfferGranted introductoryOfferGranted) {
    Bundle arguments = new Bundle();
    arguments.putSerializable("introductory_offer_granted", introductoryOfferGranted);
    return new ArgumentsNavDirections(
        R.id.action_introductoryOfferScreen_to_introductoryOfferCongratulationsScreen, arguments);
  }

  @NonNull
  public static NavDirections actionIntroductoryOfferScreenToIntroductoryOfferBeforeSurveyScreen(
      boolean allowBackNavigation) {
    Bundle arguments = new Bundle();
    // Both false and true are stored explicitly, so the destination always finds the key.
    arguments.putBoolean("allowBackNavigation", allowBackNavigation);
    return new ArgumentsNavDirections(
        R.id.action_introductoryOfferScreen_to_introductoryOfferBeforeSurveyScreen, arguments);
  }
}
