/*
 * Wraps the SSH key editor layout, giving typed access to forty views plus the nested action bar
 * binding. Both inflate overloads build the tree and pass it to bind. bind first resolves the
 * action bar through EditKeyActionBarBinding, then finds every other view by ID in alphabetical
 * order, and calls the private constructor only when all were found. The first missing view ends
 * the search with a NullPointerException naming its ID. Two views use the app's own widget
 * classes, ProgressButton and VaultSelectorView, so the layout must declare those types, or
 * subclasses, at their IDs.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;
import com.server.auditor.ssh.client.widget.vaultselector.VaultSelectorView;

/**
 * Holds the views of the SSH key editor; every field is non-null after a successful bind.
 */
public final class EditSshKeyScreenBinding {
  /**
   * Private and reached through getRoot; bind casts the root it is given to LinearLayout, so the
   * layout's top element must be one.
   */
  private final LinearLayout rootView;

  /**
   * A nested binding whose own fields hold the back, more and save buttons and the title; its
   * lookups run inside the action bar view only.
   */
  public final EditKeyActionBarBinding actionBar;

  /**
   * Bound as a LinearLayout, so the layout must declare a LinearLayout or subclass at
   * add_certificate_button, or the assignment in bind throws ClassCastException.
   */
  public final LinearLayout addCertificateButton;

  public final ImageView addCertificateUpgradeIcon;

  public final Button addPrivateKeyButton;

  public final RecyclerView attachedList;

  public final ImageView attachedToArrow;

  public final ConstraintLayout attachedToPanel;

  /**
   * Declared as plain View, so any view type at this ID satisfies the binding; privateKeyDivider
   * is handled the same way.
   */
  public final View certificateDivider;

  public final ImageView certificateIcon;

  public final TextView certificateItemTime;

  public final TextView certificateMaterial;

  public final ImageButton certificateOptions;

  public final TextView certificateSubtitle;

  public final TextView certificateTitle;

  public final ImageView certificateUpgradeIcon;

  public final LinearLayout contentLayout;

  /**
   * The title and passphrase fields are each bound twice over: once as the TextInputEditText that
   * holds the text and once as the TextInputLayout around it (titleInputLayout,
   * passphraseInputLayout). Text goes through the edit, while layout-level settings go through the
   * layout.
   */
  public final TextInputEditText editForPassphrase;

  public final TextInputEditText editForTitleOfPublicKey;

  public final Button exportPublicKeyButton;

  public final TextView keyFingerprintValue;

  public final TextView keyTypeValue;

  public final TextInputLayout passphraseInputLayout;

  /**
   * passphraseLayout and passphraseReadonlyLayout are both required, so the layout must contain
   * both at once; the binding itself never chooses between them.
   */
  public final LinearLayout passphraseLayout;

  public final LinearLayout passphraseReadonlyLayout;

  public final ImageButton passphraseReadonlyOptions;

  public final TextView passphraseReadonlyValue;

  public final View privateKeyDivider;

  public final ImageView privateKeyIcon;

  public final ConstraintLayout privateKeyItemLayout;

  public final TextView privateKeyItemTime;

  public final TextView privateKeyMaterial;

  public final ImageButton privateKeyOptions;

  public final ConstraintLayout publicKeyLayout;

  public final ImageButton publicKeyOptions;

  public final ConstraintLayout sshCertificatePanel;

  public final LinearLayout sshKeyPanel;

  /**
   * sshPublicKeyFullValue and sshPublicKeyValue are separate required TextViews, so removing
   * either from the layout breaks bind for the whole screen.
   */
  public final TextView sshPublicKeyFullValue;

  public final TextView sshPublicKeyValue;

  public final TextInputLayout titleInputLayout;

  /**
   * An app widget class rather than a platform Button; the lookup result is cast to
   * ProgressButton, so a plain Button at this ID fails with ClassCastException.
   */
  public final ProgressButton validatePassphraseButton;

  /**
   * Also an app widget class; the view at vault_selector must be a VaultSelectorView or subclass
   * for bind to succeed.
   */
  public final VaultSelectorView vaultSelector;

  /**
   * Private, so bind is the only way to build an instance; the constructor copies the references
   * without checks and relies on bind having rejected every null.
   */
  private EditSshKeyScreenBinding(LinearLayout rootView, EditKeyActionBarBinding actionBar, LinearLayout addCertificateButton, ImageView addCertificateUpgradeIcon, Button addPrivateKeyButton, RecyclerView attachedList, ImageView attachedToArrow, ConstraintLayout attachedToPanel, View certificateDivider, ImageView certificateIcon, TextView certificateItemTime, TextView certificateMaterial, ImageButton certificateOptions, TextView certificateSubtitle, TextView certificateTitle, ImageView certificateUpgradeIcon, LinearLayout contentLayout, TextInputEditText editForPassphrase, TextInputEditText editForTitleOfPublicKey, Button exportPublicKeyButton, TextView keyFingerprintValue, TextView keyTypeValue, TextInputLayout passphraseInputLayout, LinearLayout passphraseLayout, LinearLayout passphraseReadonlyLayout, ImageButton passphraseReadonlyOptions, TextView passphraseReadonlyValue, View privateKeyDivider, ImageView privateKeyIcon, ConstraintLayout privateKeyItemLayout, TextView privateKeyItemTime, TextView privateKeyMaterial, ImageButton privateKeyOptions, ConstraintLayout publicKeyLayout, ImageButton publicKeyOptions, ConstraintLayout sshCertificatePanel, LinearLayout sshKeyPanel, TextView sshPublicKeyFullValue, TextView sshPublicKeyValue, TextInputLayout titleInputLayout, ProgressButton validatePassphraseButton, VaultSelectorView vaultSelector) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.addCertificateButton = addCertificateButton;
    this.addCertificateUpgradeIcon = addCertificateUpgradeIcon;
    this.addPrivateKeyButton = addPrivateKeyButton;
    this.attachedList = attachedList;
    this.attachedToArrow = attachedToArrow;
    this.attachedToPanel = attachedToPanel;
    this.certificateDivider = certificateDivider;
    this.certificateIcon = certificateIcon;
    this.certificateItemTime = certificateItemTime;
    this.certificateMaterial = certificateMaterial;
    this.certificateOptions = certificateOptions;
    this.certificateSubtitle = certificateSubtitle;
    this.certificateTitle = certificateTitle;
    this.certificateUpgradeIcon = certificateUpgradeIcon;
    this.contentLayout = contentLayout;
    this.editForPassphrase = editForPassphrase;
    this.editForTitleOfPublicKey = editForTitleOfPublicKey;
    this.exportPublicKeyButton = exportPublicKeyButton;
    this.keyFingerprintValue = keyFingerprintValue;
    this.keyTypeValue = keyTypeValue;
    this.passphraseInputLayout = passphraseInputLayout;
    this.passphraseLayout = passphraseLayout;
    this.passphraseReadonlyLayout = passphraseReadonlyLayout;
    this.passphraseReadonlyOptions = passphraseReadonlyOptions;
    this.passphraseReadonlyValue = passphraseReadonlyValue;
    this.privateKeyDivider = privateKeyDivider;
    this.privateKeyIcon = privateKeyIcon;
    this.privateKeyItemLayout = privateKeyItemLayout;
    this.privateKeyItemTime = privateKeyItemTime;
    this.privateKeyMaterial = privateKeyMaterial;
    this.privateKeyOptions = privateKeyOptions;
    this.publicKeyLayout = publicKeyLayout;
    this.publicKeyOptions = publicKeyOptions;
    this.sshCertificatePanel = sshCertificatePanel;
    this.sshKeyPanel = sshKeyPanel;
    this.sshPublicKeyFullValue = sshPublicKeyFullValue;
    this.sshPublicKeyValue = sshPublicKeyValue;
    this.titleInputLayout = titleInputLayout;
    this.validatePassphraseButton = validatePassphraseButton;
    this.vaultSelector = vaultSelector;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the caller must place getRoot() into a container,
   * and the root's layout_ attributes have no parent to resolve against.
   */
  public static EditSshKeyScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditSshKeyScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false. The parent is passed only so the inflater can create fitting
    // layout params for the root, and attaching is done by the addView below when asked.
    View root = inflater.inflate(R.layout.edit_ssh_key_screen, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly; a
    // null parent throws NullPointerException before any lookup.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional attach, so a missing-view error leaves the root already
    // added to parent.
    return bind(root);
  }

  public static EditSshKeyScreenBinding bind(View rootView) {
    // id always holds the ID of the lookup in progress, so once a lookup breaks out of the labeled
    // block the reporting code names exactly the view that was absent.
    int id;
    // The labeled block is the single failure exit: each failed lookup breaks to the reporting
    // code, and full success returns from inside the block.
    missingId: {
      id = R.id.action_bar;
      // Found as a plain View and then handed to EditKeyActionBarBinding.bind, which searches only
      // that subtree; a child missing there throws from the nested bind with the inner ID.
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }
      EditKeyActionBarBinding actionBar = EditKeyActionBarBinding.bind(actionBarView);

      // The remaining forty lookups follow alphabetical order of their IDs. If both
      // certificate_icon and vault_selector are missing, the search stops at certificate_icon, the
      // ninth lookup after action_bar and the eight before it, and vault_selector is never
      // checked.
      id = R.id.add_certificate_button;
      LinearLayout addCertificateButton = ViewBindings.findChildViewById(rootView, id);
      if (addCertificateButton == null) {
        break missingId;
      }

      id = R.id.add_certificate_upgrade_icon;
      ImageView addCertificateUpgradeIcon = ViewBindings.findChildViewById(rootView, id);
      if (addCertificateUpgradeIcon == null) {
        break missingId;
      }

      id = R.id.add_private_key_button;
      Button addPrivateKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (addPrivateKeyButton == null) {
        break missingId;
      }

      id = R.id.attached_list;
      RecyclerView attachedList = ViewBindings.findChildViewById(rootView, id);
      if (attachedList == null) {
        break missingId;
      }

      id = R.id.attached_to_arrow;
      ImageView attachedToArrow = ViewBindings.findChildViewById(rootView, id);
      if (attachedToArrow == null) {
        break missingId;
      }

      id = R.id.attached_to_panel;
      ConstraintLayout attachedToPanel = ViewBindings.findChildViewById(rootView, id);
      if (attachedToPanel == null) {
        break missingId;
      }

      id = R.id.certificate_divider;
      // Each assignment casts the found view to its declared type, so a wrong view type at an ID
      // throws ClassCastException before the null check, while an absent view reaches the null
      // check and breaks out.
      View certificateDivider = ViewBindings.findChildViewById(rootView, id);
      if (certificateDivider == null) {
        break missingId;
      }

      id = R.id.certificate_icon;
      ImageView certificateIcon = ViewBindings.findChildViewById(rootView, id);
      if (certificateIcon == null) {
        break missingId;
      }

      id = R.id.certificate_item_time;
      TextView certificateItemTime = ViewBindings.findChildViewById(rootView, id);
      if (certificateItemTime == null) {
        break missingId;
      }

      id = R.id.certificate_material;
      TextView certificateMaterial = ViewBindings.findChildViewById(rootView, id);
      if (certificateMaterial == null) {
        break missingId;
      }

      id = R.id.certificate_options;
      ImageButton certificateOptions = ViewBindings.findChildViewById(rootView, id);
      if (certificateOptions == null) {
        break missingId;
      }

      id = R.id.certificate_subtitle;
      TextView certificateSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (certificateSubtitle == null) {
        break missingId;
      }

      id = R.id.certificate_title;
      TextView certificateTitle = ViewBindings.findChildViewById(rootView, id);
      if (certificateTitle == null) {
        break missingId;
      }

      id = R.id.certificate_upgrade_icon;
      ImageView certificateUpgradeIcon = ViewBindings.findChildViewById(rootView, id);
      if (certificateUpgradeIcon == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.edit_for_passphrase;
      TextInputEditText editForPassphrase = ViewBindings.findChildViewById(rootView, id);
      if (editForPassphrase == null) {
        break missingId;
      }

      id = R.id.edit_for_title_of_public_key;
      TextInputEditText editForTitleOfPublicKey = ViewBindings.findChildViewById(rootView, id);
      if (editForTitleOfPublicKey == null) {
        break missingId;
      }

      id = R.id.export_public_key_button;
      Button exportPublicKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (exportPublicKeyButton == null) {
        break missingId;
      }

      id = R.id.key_fingerprint_value;
      TextView keyFingerprintValue = ViewBindings.findChildViewById(rootView, id);
      if (keyFingerprintValue == null) {
        break missingId;
      }

      id = R.id.key_type_value;
      TextView keyTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (keyTypeValue == null) {
        break missingId;
      }

      id = R.id.passphrase_input_layout;
      TextInputLayout passphraseInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passphraseInputLayout == null) {
        break missingId;
      }

      id = R.id.passphrase_layout;
      LinearLayout passphraseLayout = ViewBindings.findChildViewById(rootView, id);
      if (passphraseLayout == null) {
        break missingId;
      }

      id = R.id.passphrase_readonly_layout;
      LinearLayout passphraseReadonlyLayout = ViewBindings.findChildViewById(rootView, id);
      if (passphraseReadonlyLayout == null) {
        break missingId;
      }

      id = R.id.passphrase_readonly_options;
      ImageButton passphraseReadonlyOptions = ViewBindings.findChildViewById(rootView, id);
      if (passphraseReadonlyOptions == null) {
        break missingId;
      }

      id = R.id.passphrase_readonly_value;
      TextView passphraseReadonlyValue = ViewBindings.findChildViewById(rootView, id);
      if (passphraseReadonlyValue == null) {
        break missingId;
      }

      id = R.id.private_key_divider;
      View privateKeyDivider = ViewBindings.findChildViewById(rootView, id);
      if (privateKeyDivider == null) {
        break missingId;
      }

      id = R.id.private_key_icon;
      ImageView privateKeyIcon = ViewBindings.findChildViewById(rootView, id);
      if (privateKeyIcon == null) {
        break missingId;
      }

      id = R.id.private_key_item_layout;
      ConstraintLayout privateKeyItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (privateKeyItemLayout == null) {
        break missingId;
      }

      id = R.id.private_key_item_time;
      TextView privateKeyItemTime = ViewBindings.findChildViewById(rootView, id);
      if (privateKeyItemTime == null) {
        break missingId;
      }

      id = R.id.private_key_material;
      TextView privateKeyMaterial = ViewBindings.findChildViewById(rootView, id);
      if (privateKeyMaterial == null) {
        break missingId;
      }

      id = R.id.private_key_options;
      ImageButton privateKeyOptions = ViewBindings.findChildViewById(rootView, id);
      if (privateKeyOptions == null) {
        break missingId;
      }

      id = R.id.public_key_layout;
      ConstraintLayout publicKeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (publicKeyLayout == null) {
        break missingId;
      }

      id = R.id.public_key_options;
      ImageButton publicKeyOptions = ViewBindings.findChildViewById(rootView, id);
      if (publicKeyOptions == null) {
        break missingId;
      }

      id = R.id.ssh_certificate_panel;
      ConstraintLayout sshCertificatePanel = ViewBindings.findChildViewById(rootView, id);
      if (sshCertificatePanel == null) {
        break missingId;
      }

      id = R.id.ssh_key_panel;
      LinearLayout sshKeyPanel = ViewBindings.findChildViewById(rootView, id);
      if (sshKeyPanel == null) {
        break missingId;
      }

      id = R.id.ssh_public_key_full_value;
      TextView sshPublicKeyFullValue = ViewBindings.findChildViewById(rootView, id);
      if (sshPublicKeyFullValue == null) {
        break missingId;
      }

      id = R.id.ssh_public_key_value;
      TextView sshPublicKeyValue = ViewBindings.findChildViewById(rootView, id);
      if (sshPublicKeyValue == null) {
        break missingId;
      }

      id = R.id.title_input_layout;
      TextInputLayout titleInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleInputLayout == null) {
        break missingId;
      }

      id = R.id.validate_passphrase_button;
      // The generic lookup result is cast to ProgressButton here, so the check for this view
      // covers its type as well as its presence.
      ProgressButton validatePassphraseButton = ViewBindings.findChildViewById(rootView, id);
      if (validatePassphraseButton == null) {
        break missingId;
      }

      id = R.id.vault_selector;
      VaultSelectorView vaultSelector = ViewBindings.findChildViewById(rootView, id);
      if (vaultSelector == null) {
        break missingId;
      }

      // The root cast runs only after all forty-one lookups succeed, so a root that is not a
      // LinearLayout surfaces here as ClassCastException and not as a missing-view error.
      return new EditSshKeyScreenBinding((LinearLayout) rootView, actionBar, addCertificateButton, addCertificateUpgradeIcon, addPrivateKeyButton, attachedList, attachedToArrow, attachedToPanel, certificateDivider, certificateIcon, certificateItemTime, certificateMaterial, certificateOptions, certificateSubtitle, certificateTitle, certificateUpgradeIcon, contentLayout, editForPassphrase, editForTitleOfPublicKey, exportPublicKeyButton, keyFingerprintValue, keyTypeValue, passphraseInputLayout, passphraseLayout, passphraseReadonlyLayout, passphraseReadonlyOptions, passphraseReadonlyValue, privateKeyDivider, privateKeyIcon, privateKeyItemLayout, privateKeyItemTime, privateKeyMaterial, privateKeyOptions, publicKeyLayout, publicKeyOptions, sshCertificatePanel, sshKeyPanel, sshPublicKeyFullValue, sshPublicKeyValue, titleInputLayout, validatePassphraseButton, vaultSelector);
    }
    // getResourceName maps the numeric ID to its full package:type/entry name, so a missing
    // vault_selector yields a message ending in id/vault_selector. An ID unknown to these
    // resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is raised whenever the layout lacks any of the required views, so callers see
    // the failure at bind time rather than on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
