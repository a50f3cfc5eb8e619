/*
 * Wraps the biometric SSH key editor layout so callers reach each of its views through a typed
 * field instead of repeated lookups. Both inflate overloads build the view tree and pass it to
 * bind. bind looks up each required view by ID under the root and binds the nested action bar
 * through EditKeyActionBarBinding.bind. Only when every lookup has succeeded does it call the
 * private constructor. A missing view aborts the whole bind with a NullPointerException naming
 * that ID, so a half-filled binding is never returned. An instance holds nothing beyond its final
 * view references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the biometric key editor; every field is non-null after a successful bind.
 */
public final class EditBiometricSshKeyScreenBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the incoming view to LinearLayout,
   * so the layout's root element must be a LinearLayout or a subclass.
   */
  private final LinearLayout rootView;

  /**
   * A nested binding, not a view: the action bar's buttons and title are reached as
   * actionBar.actionBarSaveButton and so on, and its root view is actionBar.getRoot().
   */
  public final EditKeyActionBarBinding actionBar;

  public final LinearLayout addCertificatePanel;

  public final TextView certificateExpiry;

  public final TextView certificateInvalid;

  public final LinearLayout certificatePanel;

  public final TextView certificateText;

  public final LinearLayout contentLayout;

  public final Button copyPublicKeyButton;

  public final TextView createdText;

  public final Button exportPublicKeyButton;

  public final RecyclerView hostsList;

  public final TextInputEditText labelEdit;

  public final TextInputLayout labelLayout;

  public final ProgressBar loading;

  public final Button pasteCertificateButton;

  public final TextView publicKeyText;

  public final Button removeCertificateButton;

  public final TextView restrictedMessage;

  public final Button sharePublicKeyButton;

  public final Button typeCertificateButton;

  /**
   * Private, so bind is the only way to get an instance; the constructor stores the references as
   * given without checking them and relies on bind having rejected nulls.
   */
  private EditBiometricSshKeyScreenBinding(LinearLayout rootView, EditKeyActionBarBinding actionBar, LinearLayout addCertificatePanel, TextView certificateExpiry, TextView certificateInvalid, LinearLayout certificatePanel, TextView certificateText, LinearLayout contentLayout, Button copyPublicKeyButton, TextView createdText, Button exportPublicKeyButton, RecyclerView hostsList, TextInputEditText labelEdit, TextInputLayout labelLayout, ProgressBar loading, Button pasteCertificateButton, TextView publicKeyText, Button removeCertificateButton, TextView restrictedMessage, Button sharePublicKeyButton, Button typeCertificateButton) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.addCertificatePanel = addCertificatePanel;
    this.certificateExpiry = certificateExpiry;
    this.certificateInvalid = certificateInvalid;
    this.certificatePanel = certificatePanel;
    this.certificateText = certificateText;
    this.contentLayout = contentLayout;
    this.copyPublicKeyButton = copyPublicKeyButton;
    this.createdText = createdText;
    this.exportPublicKeyButton = exportPublicKeyButton;
    this.hostsList = hostsList;
    this.labelEdit = labelEdit;
    this.labelLayout = labelLayout;
    this.loading = loading;
    this.pasteCertificateButton = pasteCertificateButton;
    this.publicKeyText = publicKeyText;
    this.removeCertificateButton = removeCertificateButton;
    this.restrictedMessage = restrictedMessage;
    this.sharePublicKeyButton = sharePublicKeyButton;
    this.typeCertificateButton = typeCertificateButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached tree: with a null parent and false, the caller must add getRoot() to a
   * container itself, and the root's layout_ attributes have no parent to build layout params
   * from.
   */
  public static EditBiometricSshKeyScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditBiometricSshKeyScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent is still
    // passed so the inflater can build layout params for the root, and attaching happens through
    // the explicit addView below.
    View root = inflater.inflate(R.layout.edit_biometric_ssh_key_screen, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly; with
    // a null parent this throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if it throws on a missing view the root has already been added
    // to parent.
    return bind(root);
  }

  public static EditBiometricSshKeyScreenBinding bind(View rootView) {
    // id always holds the ID of the lookup in progress, so after a break out of the labeled block
    // it still names the view that was missing.
    int id;
    // The labeled block acts as a single failure exit: every failed lookup jumps past the
    // constructor call to the reporting code below, and a completed block returns before reaching
    // it.
    missingId: {
      id = R.id.action_bar;
      // The action bar is found as a plain View first and then handed to its own binding class,
      // which searches its own children. A view missing inside it makes that nested bind throw
      // with the inner ID, not with R.id.action_bar.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      EditKeyActionBarBinding actionBar = EditKeyActionBarBinding.bind(actionBarView);

      // Lookups run in alphabetical order of their IDs, and the first missing one stops the
      // search. For example, with both loading and hosts_list absent, the message names hosts_list
      // and loading is never checked.
      id = R.id.add_certificate_panel;
      LinearLayout addCertificatePanel = ViewBindings.findChildViewById(rootView, id);
      if (addCertificatePanel == null) {
        break missingId;
      }

      id = R.id.certificate_expiry;
      TextView certificateExpiry = ViewBindings.findChildViewById(rootView, id);
      if (certificateExpiry == null) {
        break missingId;
      }

      id = R.id.certificate_invalid;
      TextView certificateInvalid = ViewBindings.findChildViewById(rootView, id);
      if (certificateInvalid == null) {
        break missingId;
      }

      id = R.id.certificate_panel;
      LinearLayout certificatePanel = ViewBindings.findChildViewById(rootView, id);
      if (certificatePanel == null) {
        break missingId;
      }

      id = R.id.certificate_text;
      TextView certificateText = ViewBindings.findChildViewById(rootView, id);
      if (certificateText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.copy_public_key_button;
      Button copyPublicKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyPublicKeyButton == null) {
        break missingId;
      }

      id = R.id.created_text;
      TextView createdText = ViewBindings.findChildViewById(rootView, id);
      if (createdText == null) {
        break missingId;
      }

      id = R.id.export_public_key_button;
      Button exportPublicKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (exportPublicKeyButton == null) {
        break missingId;
      }

      id = R.id.hosts_list;
      RecyclerView hostsList = ViewBindings.findChildViewById(rootView, id);
      if (hostsList == null) {
        break missingId;
      }

      id = R.id.label_edit;
      // Each assignment casts the found view to the declared type, so a view of another type at
      // this ID throws ClassCastException rather than the missing-view error.
      TextInputEditText labelEdit = ViewBindings.findChildViewById(rootView, id);
      if (labelEdit == null) {
        break missingId;
      }

      id = R.id.label_layout;
      TextInputLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.paste_certificate_button;
      Button pasteCertificateButton = ViewBindings.findChildViewById(rootView, id);
      if (pasteCertificateButton == null) {
        break missingId;
      }

      id = R.id.public_key_text;
      TextView publicKeyText = ViewBindings.findChildViewById(rootView, id);
      if (publicKeyText == null) {
        break missingId;
      }

      id = R.id.remove_certificate_button;
      Button removeCertificateButton = ViewBindings.findChildViewById(rootView, id);
      if (removeCertificateButton == null) {
        break missingId;
      }

      id = R.id.restricted_message;
      TextView restrictedMessage = ViewBindings.findChildViewById(rootView, id);
      if (restrictedMessage == null) {
        break missingId;
      }

      id = R.id.share_public_key_button;
      Button sharePublicKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (sharePublicKeyButton == null) {
        break missingId;
      }

      id = R.id.type_certificate_button;
      Button typeCertificateButton = ViewBindings.findChildViewById(rootView, id);
      if (typeCertificateButton == null) {
        break missingId;
      }

      // The cast of the root runs only after every lookup has succeeded, so a root that is not a
      // LinearLayout fails here with ClassCastException and never with the missing-view message.
      return new EditBiometricSshKeyScreenBinding((LinearLayout) rootView, actionBar, addCertificatePanel, certificateExpiry, certificateInvalid, certificatePanel, certificateText, contentLayout, copyPublicKeyButton, createdText, exportPublicKeyButton, hostsList, labelEdit, labelLayout, loading, pasteCertificateButton, publicKeyText, removeCertificateButton, restrictedMessage, sharePublicKeyButton, typeCertificateButton);
    }
    // getResourceName turns the numeric ID into its full name in package:type/entry form, so a
    // missing loading view gives a message ending in id/loading. An ID unknown to these resources
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
