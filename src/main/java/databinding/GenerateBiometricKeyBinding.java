/*
 * Wraps the biometric key creation layout, giving typed access to its title field and layout,
 * generate button, two text views and the nested toolbar binding. The inflate overloads build the
 * tree and pass it to bind. bind finds each view by ID in alphabetical order and binds the toolbar
 * through GenerateBiometricKeyToolbarBinding.bind. The first missing view stops the search with a
 * NullPointerException naming its ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the biometric key creation screen; every field is non-null after a successful bind.
 */
public final class GenerateBiometricKeyBinding {
  private final LinearLayout rootView;

  public final TextView errorNotEnrolledBiometric;

  public final Button generateButton;

  public final TextInputEditText keyTitleEdit;

  public final TextInputLayout keyTitleLayout;

  public final TextView noteText;

  /**
   * A nested binding; its back button, next button and title are reached through toolbar's own
   * fields, and its root through toolbar.getRoot().
   */
  public final GenerateBiometricKeyToolbarBinding toolbar;

  private GenerateBiometricKeyBinding(LinearLayout rootView, TextView errorNotEnrolledBiometric, Button generateButton, TextInputEditText keyTitleEdit, TextInputLayout keyTitleLayout, TextView noteText, GenerateBiometricKeyToolbarBinding toolbar) {
    this.rootView = rootView;
    this.errorNotEnrolledBiometric = errorNotEnrolledBiometric;
    this.generateButton = generateButton;
    this.keyTitleEdit = keyTitleEdit;
    this.keyTitleLayout = keyTitleLayout;
    this.noteText = noteText;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static GenerateBiometricKeyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GenerateBiometricKeyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The tree is inflated detached, with the parent only supplying layout params; when
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.generate_biometric_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GenerateBiometricKeyBinding bind(View rootView) {
    int id;
    missingId: {
      // id tracks the lookup in progress, so a break out of the block reports the missing view.
      // The order is alphabetical, so with both note_text and generate_button absent the message
      // names generate_button.
      id = R.id.error_not_enrolled_biometric;
      TextView errorNotEnrolledBiometric = ViewBindings.findChildViewById(rootView, id);
      if (errorNotEnrolledBiometric == null) {
        break missingId;
      }

      id = R.id.generate_button;
      Button generateButton = ViewBindings.findChildViewById(rootView, id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.key_title_edit;
      TextInputEditText keyTitleEdit = ViewBindings.findChildViewById(rootView, id);
      if (keyTitleEdit == null) {
        break missingId;
      }

      id = R.id.key_title_layout;
      TextInputLayout keyTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyTitleLayout == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar comes last in the order, so its inner buttons are checked only after every
      // other view on this screen was found.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // A missing view inside the toolbar throws from this nested bind with the inner ID, such as
      // back_button, not toolbar.
      GenerateBiometricKeyToolbarBinding toolbar = GenerateBiometricKeyToolbarBinding.bind(toolbarView);

      // The root cast to LinearLayout runs only after all lookups succeed, so a root of another
      // type fails here with ClassCastException.
      return new GenerateBiometricKeyBinding((LinearLayout) rootView, errorNotEnrolledBiometric, generateButton, keyTitleEdit, keyTitleLayout, noteText, toolbar);
    }
    // getResourceName gives the full package:type/entry name of the missing ID for the message,
    // and it throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
