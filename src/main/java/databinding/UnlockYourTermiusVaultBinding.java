/*
 * Binds the vault-unlock layout: cancel, continue and logout buttons, an image, a username label,
 * the password field with its TextInputLayout, and an included header wrapped in a ToolbarBinding.
 * inflate builds the views and calls bind, which checks eight IDs in alphabetical field order and
 * creates the binding only after all are found. The header is looked up as a plain View and handed
 * to ToolbarBinding.bind, whose result becomes headerLayout. The first absent ID ends the bind
 * with NullPointerException naming it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import app.binding.ToolbarBinding;
import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the vault-unlock layout; every field is non-null after a successful bind.
 */
public final class UnlockYourTermiusVaultBinding {
  private final LinearLayout rootView;

  public final Button cancelButton;

  public final Button continueButton;

  /**
   * Typed as ToolbarBinding, so access to the header's children goes through that binding rather
   * than through fields of this class.
   */
  public final ToolbarBinding headerLayout;

  public final ImageView image;

  public final Button logoutButton;

  public final EditText passwordEditText;

  public final TextInputLayout passwordLayout;

  public final TextView usernameInfo;

  private UnlockYourTermiusVaultBinding(LinearLayout rootView, Button cancelButton, Button continueButton, ToolbarBinding headerLayout, ImageView image, Button logoutButton, EditText passwordEditText, TextInputLayout passwordLayout, TextView usernameInfo) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.headerLayout = headerLayout;
    this.image = image;
    this.logoutButton = logoutButton;
    this.passwordEditText = passwordEditText;
    this.passwordLayout = passwordLayout;
    this.usernameInfo = usernameInfo;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static UnlockYourTermiusVaultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static UnlockYourTermiusVaultBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.unlock_your_termius_vault, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static UnlockYourTermiusVaultBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      // Only presence is checked here; any type requirement on the header view is left to
      // ToolbarBinding.bind.
      View headerLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutView == null) {
        break missingId;
      }
      // Nothing catches what ToolbarBinding.bind throws, so such an exception leaves this method
      // before image or the later IDs are checked.
      ToolbarBinding headerLayout = ToolbarBinding.bind(headerLayoutView);

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      // The edit text precedes its TextInputLayout, so when the whole password block is absent the
      // message names password_edit_text.
      id = R.id.password_edit_text;
      EditText passwordEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.username_info;
      TextView usernameInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (usernameInfo == null) {
        break missingId;
      }

      return new UnlockYourTermiusVaultBinding((LinearLayout) rootView, cancelButton, continueButton, headerLayout, image, logoutButton, passwordEditText, passwordLayout, usernameInfo);
    }
    // For example, if every view up to password_layout exists but username_info does not, id is
    // R.id.username_info when control leaves the block, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
