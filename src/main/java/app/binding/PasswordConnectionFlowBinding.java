/*
 * Binds the password_connection_flow layout: a title, a TextInputEditText input field and submit,
 * secondary and continue buttons under a LinearLayout root. inflate builds the tree and bind
 * resolves the five children in order, constructing the binding only when all are present and
 * otherwise throwing NullPointerException naming the first missing resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the password_connection_flow layout; every field is non-null after a successful bind.
 */
public final class PasswordConnectionFlowBinding {
  private final LinearLayout rootView;

  public final TextView titleText;

  /**
   * A TextInputEditText from the Material components library; bind casts the view found at
   * interactive_input_field to it, so a plain EditText there fails the cast.
   */
  public final TextInputEditText interactiveInputField;

  public final Button submitButton;

  public final Button secondaryButton;

  public final Button continueButton;

  private PasswordConnectionFlowBinding(LinearLayout rootView, TextView titleText, TextInputEditText interactiveInputField, Button submitButton, Button secondaryButton, Button continueButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.interactiveInputField = interactiveInputField;
    this.submitButton = submitButton;
    this.secondaryButton = secondaryButton;
    this.continueButton = continueButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PasswordConnectionFlowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching so the returned view is its root; parent only lends
    // layout params unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.password_connection_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PasswordConnectionFlowBinding bind(View rootView) {
    int id;
    // Example: a layout with title_text, interactive_input_field and submit_button but no
    // secondary_button breaks at the fourth step with id set to R.id.secondary_button, and
    // continue_button is never searched.
    missingId: {
      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.interactive_input_field;
      TextInputEditText interactiveInputField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (interactiveInputField == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      return new PasswordConnectionFlowBinding((LinearLayout) rootView, titleText, interactiveInputField, submitButton, secondaryButton, continueButton);
    }
    // getResourceName converts the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
