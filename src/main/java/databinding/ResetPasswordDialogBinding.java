/*
 * Binds the reset-password dialog layout: an e-mail EditText and the TextInputLayout around it
 * under a FrameLayout root. inflate produces the view tree and passes its root to bind, which
 * finds both children in order and either returns the binding or throws NullPointerException
 * naming the first missing ID. The one-argument inflate passes no parent, so no container's layout
 * parameters apply to the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the reset-password dialog layout; every field is non-null after a successful bind.
 */
public final class ResetPasswordDialogBinding {
  private final FrameLayout rootView;

  public final EditText emailEditText;

  public final TextInputLayout emailLayout;

  private ResetPasswordDialogBinding(FrameLayout rootView, EditText emailEditText, TextInputLayout emailLayout) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ResetPasswordDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ResetPasswordDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.reset_password_dialog, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ResetPasswordDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.email_edit_text;
      EditText emailEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      // The edit text is found first, so if both views are absent the error reports
      // email_edit_text, not email_layout.
      id = R.id.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      return new ResetPasswordDialogBinding((FrameLayout) rootView, emailEditText, emailLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
