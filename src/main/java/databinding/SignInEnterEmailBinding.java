/*
 * Binds the sign-in e-mail layout: back and continue buttons, the e-mail field with its
 * TextInputLayout, and a progress bar under a LinearLayout root. Both inflate overloads end in
 * bind, which looks up the five children in field order inside a labeled block. A missing child
 * breaks out of the block and the remaining lookups are skipped; the code after it turns the last
 * ID tried into a resource name for the NullPointerException message.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the sign-in e-mail layout; every field is non-null after a successful bind.
 */
public final class SignInEnterEmailBinding {
  private final LinearLayout rootView;

  public final ImageButton backButton;

  public final Button continueButton;

  public final EditText emailEditText;

  public final TextInputLayout emailLayout;

  public final ProgressBar progress;

  private SignInEnterEmailBinding(LinearLayout rootView, ImageButton backButton, Button continueButton, EditText emailEditText, TextInputLayout emailLayout, ProgressBar progress) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.continueButton = continueButton;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.progress = progress;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SignInEnterEmailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SignInEnterEmailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the root's layout_ attributes be resolved
    // for that parent type, and the return value is the inflated root rather than parent.
    View root = inflater.inflate(R.layout.sign_in_enter_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SignInEnterEmailBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.back_button;
      // ViewBindings.findChildViewById returns null for a missing ID, which here leads to the
      // throw; a view of another type fails the cast first with ClassCastException.
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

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

      return new SignInEnterEmailBinding((LinearLayout) rootView, backButton, continueButton, emailEditText, emailLayout, progress);
    }
    // Reached only by a break; the id variable then holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
