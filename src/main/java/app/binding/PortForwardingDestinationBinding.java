/*
 * Binds the port-forwarding destination step's layout: address and port EditText fields, a message
 * text and a next button under a LinearLayout root. Implementing ViewBinding lets code written
 * against that interface reach the root through getRoot. inflate builds the tree and bind checks
 * the four children in order, returning a binding or throwing for the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of a wizard step's destination layout; every field is non-null after a
 * successful bind.
 */
public final class PortForwardingDestinationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText addressField;

  /**
   * Holds whatever text was typed; nothing in this binding parses or validates the port.
   */
  @NonNull
  public final EditText portField;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button nextButton;

  private PortForwardingDestinationBinding(@NonNull LinearLayout rootView, @NonNull EditText addressField, @NonNull EditText portField, @NonNull TextView messageText, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.addressField = addressField;
    this.portField = portField;
    this.messageText = messageText;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortForwardingDestinationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation returns the step's own root, which bind needs; parent, if given, only
    // supplies layout params until addView runs.
    View root = inflater.inflate(R.layout.port_forwarding_destination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortForwardingDestinationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.address_field;
      // The generic findChildViewById infers EditText from the assignment, so the cast is implicit
      // and a view of another type fails with ClassCastException here.
      EditText addressField = ViewBindings.findChildViewById(rootView, id);
      if (addressField == null) {
        break missingId;
      }

      id = R.id.port_field;
      EditText portField = ViewBindings.findChildViewById(rootView, id);
      if (portField == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      return new PortForwardingDestinationBinding((LinearLayout) rootView, addressField, portField, messageText, nextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
