/*
 * Binds the checkbox and button of a layout whose root is a LinearLayout. inflate builds the
 * layout without attaching it, adds it to parent only on request, then calls bind. bind returns a
 * binding only when both views are found, and otherwise throws with the name of the missing one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views under the S3 credentials form; every field is non-null after a successful bind.
 */
public final class AwsCredentialsBottomBinding {
  private final LinearLayout rootView;

  public final CheckBox rememberCredentialsCheckbox;

  public final Button continueButton;

  private AwsCredentialsBottomBinding(LinearLayout rootView, CheckBox rememberCredentialsCheckbox, Button continueButton) {
    this.rootView = rootView;
    this.rememberCredentialsCheckbox = rememberCredentialsCheckbox;
    this.continueButton = continueButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AwsCredentialsBottomBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root for bind. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.aws_credentials_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AwsCredentialsBottomBinding bind(View rootView) {
    int id;
    // The checkbox is looked up first, so when both views are absent the error names the checkbox.
    missingId: {
      id = R.id.remember_credentials_checkbox;
      CheckBox rememberCredentialsCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (rememberCredentialsCheckbox == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // Only reached after both lookups succeed. The root must be a LinearLayout, or the cast
      // throws.
      return new AwsCredentialsBottomBinding((LinearLayout) rootView, rememberCredentialsCheckbox, continueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The error message carries the full resource name of the ID held in id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
