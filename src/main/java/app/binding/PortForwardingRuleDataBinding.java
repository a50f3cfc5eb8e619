/*
 * Wraps the views of one inflated layout: a title, port and bind-address fields, a message, a
 * progress bar, and back and next buttons. Callers reach these through final fields instead of
 * repeated lookups. inflate builds the layout and passes its root to bind. bind looks up each
 * child by id in a fixed order and either returns a holder whose getRoot gives the top
 * LinearLayout, or throws a NullPointerException that names the first id it could not find.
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
 * Holds the views of a wizard step's port and bind address layout; every field is non-null after a
 * successful bind.
 */
public final class PortForwardingRuleDataBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot; it is the view handed to bind itself, not a
   * child found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText portField;

  @NonNull
  public final EditText bindAddressField;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button nextButton;

  private PortForwardingRuleDataBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull EditText portField, @NonNull EditText bindAddressField, @NonNull TextView messageText, @NonNull ProgressBar progress, @NonNull Button backButton, @NonNull Button nextButton) {
    this.rootView = rootView;
    this.title = title;
    this.portField = portField;
    this.bindAddressField = bindAddressField;
    this.messageText = messageText;
    this.progress = progress;
    this.backButton = backButton;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortForwardingRuleDataBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters, and
    // attaching is then done by hand below; parent may therefore be null only when attachToParent
    // is false.
    View root = inflater.inflate(R.layout.port_forwarding_rule_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortForwardingRuleDataBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that after a break out of the labelled block it still
    // holds the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.port_field;
      EditText portField = ViewBindings.findChildViewById(rootView, id);
      if (portField == null) {
        break missingId;
      }

      id = R.id.bind_address_field;
      EditText bindAddressField = ViewBindings.findChildViewById(rootView, id);
      if (bindAddressField == null) {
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

      id = R.id.back_button;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views; the cast throws ClassCastException if
      // the bound root is not a LinearLayout.
      return new PortForwardingRuleDataBinding((LinearLayout) rootView, title, portField, bindAddressField, messageText, progress, backButton, nextButton);
    }
    // The label and this local share the name missingId without conflict, since Java keeps labels
    // and variables apart; getResourceName turns the int into a package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
