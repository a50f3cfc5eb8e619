/*
 * Binds the developer debug panel: six switches, a radio group with three radio buttons and
 * thirteen action buttons, all required. inflate creates the tree without attaching it, attaches
 * it if asked, then passes it to bind. bind looks up the 23 ids one by one in the order the fields
 * are declared and returns a binding only when all are present. The first absent id stops the
 * search and is named in a NullPointerException, so a layout missing several views reports only
 * the earliest. No switch, radio or button state is read or set here; callers wire listeners to
 * the public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.server.auditor.ssh.client.R;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the developer debug panel's layout.
 */
public final class DebugPanelBinding {
  /**
   * Root returned by getRoot. bind casts the incoming view, so the layout's top element must be a
   * LinearLayout, or ClassCastException is thrown after every lookup has succeeded.
   */
  private final LinearLayout rootView;

  /**
   * The six switches are typed SwitchCompat, so the views under these ids must be that class or a
   * subclass for the casts in bind to pass.
   */
  public final SwitchCompat dataSharedSwitch;

  public final Button clearDataSharedButton;

  public final SwitchCompat settingSwitch;

  public final SwitchCompat flagSwitch;

  public final SwitchCompat debugFlagSwitch;

  public final SwitchCompat presenterFlagSwitch;

  public final SwitchCompat debugModeSwitch;

  /**
   * The group and its three radio buttons are looked up separately from the root, so bind does not
   * check that the buttons sit inside this group.
   */
  public final RadioGroup modeRadioGroup;

  public final RadioButton modeZeroRadio;

  public final RadioButton modeOneRadio;

  public final RadioButton modeTwoRadio;

  public final Button refreshAfterIoButton;

  public final Button reloadDataButton;

  public final Button reloadLocalDataButton;

  public final Button reloadRemoteDataButton;

  public final Button sendDebugReportButton;

  public final Button setupTeamVaultButton;

  public final Button resetApplicationButton;

  public final Button stateButton;

  public final Button loadingStateButton;

  public final Button errorStateButton;

  public final Button successMessageButton;

  public final Button dialogButton;

  /**
   * Private; bind is its only caller and passes 23 views already checked for null. Argument order
   * must match the field order, because the compiler cannot catch a swap among the thirteen Button
   * or six SwitchCompat parameters.
   */
  private DebugPanelBinding(LinearLayout rootView,
      SwitchCompat dataSharedSwitch,
      Button clearDataSharedButton,
      SwitchCompat settingSwitch,
      SwitchCompat flagSwitch,
      SwitchCompat debugFlagSwitch,
      SwitchCompat presenterFlagSwitch,
      SwitchCompat debugModeSwitch,
      RadioGroup modeRadioGroup,
      RadioButton modeZeroRadio,
      RadioButton modeOneRadio,
      RadioButton modeTwoRadio,
      Button refreshAfterIoButton,
      Button reloadDataButton,
      Button reloadLocalDataButton,
      Button reloadRemoteDataButton,
      Button sendDebugReportButton,
      Button setupTeamVaultButton,
      Button resetApplicationButton,
      Button stateButton,
      Button loadingStateButton,
      Button errorStateButton,
      Button successMessageButton,
      Button dialogButton) {
    this.rootView = rootView;
    this.dataSharedSwitch = dataSharedSwitch;
    this.clearDataSharedButton = clearDataSharedButton;
    this.settingSwitch = settingSwitch;
    this.flagSwitch = flagSwitch;
    this.debugFlagSwitch = debugFlagSwitch;
    this.presenterFlagSwitch = presenterFlagSwitch;
    this.debugModeSwitch = debugModeSwitch;
    this.modeRadioGroup = modeRadioGroup;
    this.modeZeroRadio = modeZeroRadio;
    this.modeOneRadio = modeOneRadio;
    this.modeTwoRadio = modeTwoRadio;
    this.refreshAfterIoButton = refreshAfterIoButton;
    this.reloadDataButton = reloadDataButton;
    this.reloadLocalDataButton = reloadLocalDataButton;
    this.reloadRemoteDataButton = reloadRemoteDataButton;
    this.sendDebugReportButton = sendDebugReportButton;
    this.setupTeamVaultButton = setupTeamVaultButton;
    this.resetApplicationButton = resetApplicationButton;
    this.stateButton = stateButton;
    this.loadingStateButton = loadingStateButton;
    this.errorStateButton = errorStateButton;
    this.successMessageButton = successMessageButton;
    this.dialogButton = dialogButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToRoot false the inflater returns the inflated root itself, not parent, which is
   * what bind needs. parent must be non-null when attachToParent is true, and the view is attached
   * before bind can throw.
   */
  public static DebugPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.debug_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DebugPanelBinding bind(View rootView) {
    int id;
    // Labeled block: every null check breaks out past the return with id holding the id just
    // tried, and only a complete set of views reaches the constructor.
    missingId: {
      id = R.id.data_shared_switch;
      // findChildViewById searches the whole subtree below rootView. The cast throws
      // ClassCastException if the view under this id is not a SwitchCompat, a failure separate
      // from the missing-id path.
      SwitchCompat dataSharedSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (dataSharedSwitch == null) {
        break missingId;
      }

      id = R.id.clear_data_shared_button;
      Button clearDataSharedButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clearDataSharedButton == null) {
        break missingId;
      }

      id = R.id.setting_switch;
      SwitchCompat settingSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.flag_switch;
      SwitchCompat flagSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (flagSwitch == null) {
        break missingId;
      }

      id = R.id.debug_flag_switch;
      SwitchCompat debugFlagSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (debugFlagSwitch == null) {
        break missingId;
      }

      id = R.id.presenter_flag_switch;
      SwitchCompat presenterFlagSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (presenterFlagSwitch == null) {
        break missingId;
      }

      id = R.id.debug_mode_switch;
      SwitchCompat debugModeSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (debugModeSwitch == null) {
        break missingId;
      }

      id = R.id.mode_radio_group;
      RadioGroup modeRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (modeRadioGroup == null) {
        break missingId;
      }

      // The radio buttons are checked in zero, one, two order. Example: if mode_one_radio is
      // absent, mode_zero_radio has already been found and mode_two_radio is never looked up.
      id = R.id.mode_zero_radio;
      RadioButton modeZeroRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (modeZeroRadio == null) {
        break missingId;
      }

      id = R.id.mode_one_radio;
      RadioButton modeOneRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (modeOneRadio == null) {
        break missingId;
      }

      id = R.id.mode_two_radio;
      RadioButton modeTwoRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (modeTwoRadio == null) {
        break missingId;
      }

      // Example of the ordering rule: if both refresh_after_io_button and dialog_button are
      // missing, the break happens here first, so the message names only refresh_after_io_button.
      id = R.id.refresh_after_io_button;
      Button refreshAfterIoButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refreshAfterIoButton == null) {
        break missingId;
      }

      id = R.id.reload_data_button;
      Button reloadDataButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (reloadDataButton == null) {
        break missingId;
      }

      id = R.id.reload_local_data_button;
      Button reloadLocalDataButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (reloadLocalDataButton == null) {
        break missingId;
      }

      id = R.id.reload_remote_data_button;
      Button reloadRemoteDataButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (reloadRemoteDataButton == null) {
        break missingId;
      }

      id = R.id.send_debug_report_button;
      Button sendDebugReportButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (sendDebugReportButton == null) {
        break missingId;
      }

      id = R.id.setup_team_vault_button;
      Button setupTeamVaultButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (setupTeamVaultButton == null) {
        break missingId;
      }

      id = R.id.reset_application_button;
      Button resetApplicationButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (resetApplicationButton == null) {
        break missingId;
      }

      // The four state-related buttons are looked up in the same sequence as their fields; none
      // depends on another having been found beyond the order of checks.
      id = R.id.state_button;
      Button stateButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (stateButton == null) {
        break missingId;
      }

      id = R.id.loading_state_button;
      Button loadingStateButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loadingStateButton == null) {
        break missingId;
      }

      id = R.id.error_state_button;
      Button errorStateButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (errorStateButton == null) {
        break missingId;
      }

      id = R.id.success_message_button;
      Button successMessageButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (successMessageButton == null) {
        break missingId;
      }

      id = R.id.dialog_button;
      Button dialogButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (dialogButton == null) {
        break missingId;
      }

      // Reached only after all 23 lookups returned non-null, so every public field of the new
      // binding is set.
      return new DebugPanelBinding((LinearLayout) rootView,
          dataSharedSwitch,
          clearDataSharedButton,
          settingSwitch,
          flagSwitch,
          debugFlagSwitch,
          presenterFlagSwitch,
          debugModeSwitch,
          modeRadioGroup,
          modeZeroRadio,
          modeOneRadio,
          modeTwoRadio,
          refreshAfterIoButton,
          reloadDataButton,
          reloadLocalDataButton,
          reloadRemoteDataButton,
          sendDebugReportButton,
          setupTeamVaultButton,
          resetApplicationButton,
          stateButton,
          loadingStateButton,
          errorStateButton,
          successMessageButton,
          dialogButton);
    }
    // getResourceName renders the last tried id as package:id/entry text, for example ending in
    // id/dialog_button when that final lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
