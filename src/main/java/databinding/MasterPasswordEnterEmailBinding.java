/*
 * Binds the master-password e-mail layout, exposing the continue and SSO buttons, the e-mail field
 * with its TextInputLayout and a progress bar. Both inflate overloads create the view tree and
 * pass its root to bind; bind looks up five children in a fixed order inside a labeled block and
 * either builds the binding or throws. The binding only holds references; it sets no listeners or
 * text.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the master-password e-mail layout; every field is non-null after a successful bind.
 */
public final class MasterPasswordEnterEmailBinding {
  private final LinearLayout rootView;

  public final Button continueButton;

  public final EditText emailEditText;

  public final TextInputLayout emailLayout;

  public final ProgressBar progress;

  public final Button ssoButton;

  private MasterPasswordEnterEmailBinding(LinearLayout rootView, Button continueButton, EditText emailEditText, TextInputLayout emailLayout, ProgressBar progress, Button ssoButton) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.progress = progress;
    this.ssoButton = ssoButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static MasterPasswordEnterEmailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MasterPasswordEnterEmailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the inflated root itself, not the
    // parent; the optional addView follows.
    View root = inflater.inflate(R.layout.master_password_enter_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MasterPasswordEnterEmailBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of this block, while a full pass returns inside it, so the
    // code after the block runs only for a missing view.
    missingId: {
      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      EditText emailEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sso_button;
      Button ssoButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (ssoButton == null) {
        break missingId;
      }

      return new MasterPasswordEnterEmailBinding((LinearLayout) rootView, continueButton, emailEditText, emailLayout, progress, ssoButton);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // the layout's ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
