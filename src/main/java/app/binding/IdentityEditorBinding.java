/*
 * Gives typed access to the identity editor form: title, username and password inputs plus a save
 * button. inflate creates the layout unattached, optionally adds it to the parent and passes it to
 * bind. bind locates the four views in order and throws on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the identity_editor layout; every field is non-null after a successful bind.
 */
public final class IdentityEditorBinding {
  private final LinearLayout rootView;

  public final EditText titleInput;
  public final EditText usernameInput;
  public final EditText passwordInput;
  public final Button saveButton;

  private IdentityEditorBinding(LinearLayout rootView, EditText titleInput, EditText usernameInput, EditText passwordInput, Button saveButton) {
    this.rootView = rootView;
    this.titleInput = titleInput;
    this.usernameInput = usernameInput;
    this.passwordInput = passwordInput;
    this.saveButton = saveButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IdentityEditorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The false third argument keeps attaching out of the inflater; the parent, when given, still
    // shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.identity_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IdentityEditorBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title_input;
      // The cast verifies the class; a view with this id that is not an EditText throws
      // ClassCastException instead of the missing-view exception.
      EditText titleInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.username_input;
      EditText usernameInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      id = R.id.password_input;
      EditText passwordInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new IdentityEditorBinding((LinearLayout) rootView, titleInput, usernameInput, passwordInput, saveButton);
    }
    // Built from the last id assigned before the break: a layout that lacks save_button but has
    // the three inputs produces a message naming save_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
