/*
 * Supplies the argument-free navigation action from the manage devices survey screen to the needed
 * tools survey screen.
 */
package app.navigation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

public abstract class ManageDevicesSurveyDirections {
  public static NavDirections getNeededToolsSurveyAction() {
    return new ActionOnlyNavDirections(R.id.action_manageDevicesSurveyScreen_to_neededToolsSurveyScreen);
  }
}
