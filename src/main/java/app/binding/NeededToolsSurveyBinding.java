/*
 * Binds the needed-tools survey layout: six CheckBox options plus continue and skip buttons under
 * a LinearLayout root. inflate builds the tree and bind resolves the eight children in the order
 * of the constructor's parameters, constructing the binding only after every lookup succeeds. The
 * binding stores references and no state; checked options are read from the CheckBox fields
 * themselves.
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
 * Holds the views of the needed tools survey layout; every field is non-null after a successful
 * bind.
 */
public final class NeededToolsSurveyBinding {
  private final LinearLayout rootView;

  /**
   * Each of the six CheckBox fields toggles on its own, so any subset of them, including none, can
   * be checked at once.
   */
  public final CheckBox jumpHostsButton;

  public final CheckBox agentForwardingButton;

  public final CheckBox httpSocksProxyButton;

  public final CheckBox serialCableButton;

  public final CheckBox sshCertificatesButton;

  public final CheckBox fido2KeysButton;

  /**
   * continueButton and skipButton use the same ids as the manage-devices survey's buttons; each
   * binding searches only beneath its own root, so the ids do not collide.
   */
  public final Button continueButton;

  public final Button skipButton;

  private NeededToolsSurveyBinding(LinearLayout rootView,
      CheckBox jumpHostsButton,
      CheckBox agentForwardingButton,
      CheckBox httpSocksProxyButton,
      CheckBox serialCableButton,
      CheckBox sshCertificatesButton,
      CheckBox fido2KeysButton,
      Button continueButton,
      Button skipButton) {
    this.rootView = rootView;
    this.jumpHostsButton = jumpHostsButton;
    this.agentForwardingButton = agentForwardingButton;
    this.httpSocksProxyButton = httpSocksProxyButton;
    this.serialCableButton = serialCableButton;
    this.sshCertificatesButton = sshCertificatesButton;
    this.fido2KeysButton = fido2KeysButton;
    this.continueButton = continueButton;
    this.skipButton = skipButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static NeededToolsSurveyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent only for layout params and adding the root afterwards means the returned
    // binding always wraps this layout's root, whether or not it was attached.
    View root = inflater.inflate(R.layout.needed_tools_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NeededToolsSurveyBinding bind(View rootView) {
    int id;
    // id is overwritten before every lookup, and a null result breaks out with id left at that
    // lookup's id. Example: with serial_cable_button missing, the search stops at the fourth step
    // and the later four are never tried.
    missingId: {
      id = R.id.jump_hosts_button;
      CheckBox jumpHostsButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (jumpHostsButton == null) {
        break missingId;
      }

      id = R.id.agent_forwarding_button;
      CheckBox agentForwardingButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (agentForwardingButton == null) {
        break missingId;
      }

      id = R.id.http_socks_proxy_button;
      CheckBox httpSocksProxyButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (httpSocksProxyButton == null) {
        break missingId;
      }

      id = R.id.serial_cable_button;
      CheckBox serialCableButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (serialCableButton == null) {
        break missingId;
      }

      id = R.id.ssh_certificates_button;
      CheckBox sshCertificatesButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (sshCertificatesButton == null) {
        break missingId;
      }

      id = R.id.fido2_keys_button;
      CheckBox fido2KeysButton = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (fido2KeysButton == null) {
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

      // Reached only after all eight checks pass, so no argument here is null.
      return new NeededToolsSurveyBinding((LinearLayout) rootView,
          jumpHostsButton,
          agentForwardingButton,
          httpSocksProxyButton,
          serialCableButton,
          sshCertificatesButton,
          fido2KeysButton,
          continueButton,
          skipButton);
    }
    // The thrown exception names only the first missing view, so a layout lacking several may
    // surface further missing ids on later binds once the first is added.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
