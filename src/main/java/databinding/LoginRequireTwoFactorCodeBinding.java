/*
 * Binds the two-factor code layout: the code input, its TextInputLayout wrapper and the continue
 * button. inflate turns the layout into views and hands the root to bind, which resolves the
 * children in field order and fails fast with NullPointerException on the first absent ID. Holding
 * the views in final fields lets callers reach them without repeated lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the two-factor code layout; every field is non-null after a successful bind.
 */
public final class LoginRequireTwoFactorCodeBinding {
  private final LinearLayout rootView;

  public final EditText codeEditText;

  public final TextInputLayout codeLayout;

  public final Button continueButton;

  private LoginRequireTwoFactorCodeBinding(LinearLayout rootView, EditText codeEditText, TextInputLayout codeLayout, Button continueButton) {
    this.rootView = rootView;
    this.codeEditText = codeEditText;
    this.codeLayout = codeLayout;
    this.continueButton = continueButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LoginRequireTwoFactorCodeBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  public static LoginRequireTwoFactorCodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_require_two_factor_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoginRequireTwoFactorCodeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.code_edit_text;
      // The cast throws ClassCastException if the view with this ID is not an EditText; a missing
      // view gives null and jumps to the throw below.
      EditText codeEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.code_layout;
      TextInputLayout codeLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The root cast also requires the layout's root to be a LinearLayout.
      return new LoginRequireTwoFactorCodeBinding((LinearLayout) rootView, codeEditText, codeLayout, continueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
