/*
 * Binds the manage-devices survey layout: six CheckBox options plus continue and skip buttons
 * under a LinearLayout root. inflate creates the view tree and hands it to bind, which looks up
 * all eight children in a fixed order and constructs the binding only when every one is present.
 * Checked state lives in the CheckBox views themselves; the binding holds references only and
 * keeps no state of its own.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the manage devices survey layout; every field is non-null after a successful
 * bind.
 */
public final class ManageDevicesSurveyBinding {
  private final LinearLayout rootView;

  /**
   * The six option fields are CheckBox, so each keeps its own checked state and any combination of
   * them can be checked at once.
   */
  public final CheckBox onPremiseServersButton;

  public final CheckBox networkDevicesButton;

  public final CheckBox ioTDevicesButton;

  public final CheckBox cloudInfrastructureButton;

  public final CheckBox hardwareButton;

  public final CheckBox otherButton;

  /**
   * The two Button fields are looked up last in bind, so a missing option is reported before a
   * missing button.
   */
  public final Button continueButton;

  public final Button skipButton;

  private ManageDevicesSurveyBinding(LinearLayout rootView,
      CheckBox onPremiseServersButton,
      CheckBox networkDevicesButton,
      CheckBox ioTDevicesButton,
      CheckBox cloudInfrastructureButton,
      CheckBox hardwareButton,
      CheckBox otherButton,
      Button continueButton,
      Button skipButton) {
    this.rootView = rootView;
    this.onPremiseServersButton = onPremiseServersButton;
    this.networkDevicesButton = networkDevicesButton;
    this.ioTDevicesButton = ioTDevicesButton;
    this.cloudInfrastructureButton = cloudInfrastructureButton;
    this.hardwareButton = hardwareButton;
    this.otherButton = otherButton;
    this.continueButton = continueButton;
    this.skipButton = skipButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ManageDevicesSurveyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added afterwards so the returned view is the survey's own
    // LinearLayout; when attachToParent is false the caller must add getRoot to a parent itself.
    View root = inflater.inflate(R.layout.manage_devices_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ManageDevicesSurveyBinding bind(View rootView) {
    int id;
    // Each step writes id, searches beneath rootView and breaks on null; e.g. if hardware_button
    // and skip_button are both absent, the search stops at the fifth lookup and the exception
    // names hardware_button.
    missingId: {
      id = R.id.on_premise_servers_button;
      CheckBox onPremiseServersButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (onPremiseServersButton == null) {
        break missingId;
      }

      id = R.id.network_devices_button;
      CheckBox networkDevicesButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (networkDevicesButton == null) {
        break missingId;
      }

      id = R.id.iot_devices_button;
      CheckBox ioTDevicesButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (ioTDevicesButton == null) {
        break missingId;
      }

      id = R.id.cloud_infrastructure_button;
      CheckBox cloudInfrastructureButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cloudInfrastructureButton == null) {
        break missingId;
      }

      id = R.id.hardware_button;
      CheckBox hardwareButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (hardwareButton == null) {
        break missingId;
      }

      id = R.id.other_button;
      CheckBox otherButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (otherButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Every argument here has passed its null check, which is what makes every field non-null
      // after a successful bind.
      return new ManageDevicesSurveyBinding((LinearLayout) rootView,
          onPremiseServersButton,
          networkDevicesButton,
          ioTDevicesButton,
          cloudInfrastructureButton,
          hardwareButton,
          otherButton,
          continueButton,
          skipButton);
    }
    // getResourceName resolves id through rootView's resources to its full resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
