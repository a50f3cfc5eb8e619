/*
 * Binds the wizard's label step layout: a title, a labelField EditText, a message text, a progress
 * bar and a continue button under a LinearLayout root, exposed through the ViewBinding interface.
 * inflate builds the tree and bind looks up the five children in order, constructing the binding
 * only when every lookup succeeds and otherwise throwing for the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the wizard's label layout; every field is non-null after a successful bind.
 */
public final class PortForwardingLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText labelField;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button continueButton;

  private PortForwardingLabelBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull EditText labelField, @NonNull TextView messageText, @NonNull ProgressBar progress, @NonNull Button continueButton) {
    this.rootView = rootView;
    this.title = title;
    this.labelField = labelField;
    this.messageText = messageText;
    this.progress = progress;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortForwardingLabelBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the call returns the label layout's own root; adding to parent happens
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.port_forwarding_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortForwardingLabelBinding bind(@NonNull View rootView) {
    int id;
    // Example: if progress is missing, the search stops at the fourth lookup with id at
    // R.id.progress, so continue_button is never searched and the message names progress.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.label_field;
      EditText labelField = ViewBindings.findChildViewById(rootView, id);
      if (labelField == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      return new PortForwardingLabelBinding((LinearLayout) rootView, title, labelField, messageText, progress, continueButton);
    }
    // getResourceName turns the stored id into a full resource name for the message; the method
    // never returns normally from this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
