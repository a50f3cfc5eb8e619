/*
 * Supplies the argument-free navigation action from the introductory offer before-survey screen to
 * the introductory offer survey screen.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public abstract class IntroductoryOfferBeforeSurveyDirections {
  public static NavDirections getOfferSurveyAction() {
    return new ActionOnlyNavDirections(R.id.action_introductoryOfferBeforeSurveyScreen_to_introductoryOfferSurveyScreen);
  }
}
