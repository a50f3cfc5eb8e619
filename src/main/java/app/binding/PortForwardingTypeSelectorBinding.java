/*
 * Wraps the views of a layout that lists port-forwarding rules and offers a choice of rule type.
 * The views are a banner, an empty-state text, a rules container, a new-rule button, and a row
 * holding local, remote and dynamic buttons. inflate builds the layout and hands its root to bind.
 * bind resolves the eight children by id in declaration order. Any absent id aborts binding with a
 * NullPointerException naming it, so a partially filled holder is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the port-forwarding rule list and type choice layout; every field is non-null
 * after a successful bind.
 */
public final class PortForwardingTypeSelectorBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; unlike the public fields it is the bind
   * argument, not a looked-up child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView banner;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout rulesList;

  @NonNull
  public final Button newRuleButton;

  @NonNull
  public final LinearLayout typeChoices;

  @NonNull
  public final Button localButton;

  @NonNull
  public final Button remoteButton;

  @NonNull
  public final Button dynamicButton;

  private PortForwardingTypeSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView banner, @NonNull TextView emptyText, @NonNull LinearLayout rulesList, @NonNull Button newRuleButton, @NonNull LinearLayout typeChoices, @NonNull Button localButton, @NonNull Button remoteButton, @NonNull Button dynamicButton) {
    this.rootView = rootView;
    this.banner = banner;
    this.emptyText = emptyText;
    this.rulesList = rulesList;
    this.newRuleButton = newRuleButton;
    this.typeChoices = typeChoices;
    this.localButton = localButton;
    this.remoteButton = remoteButton;
    this.dynamicButton = dynamicButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PortForwardingTypeSelectorBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only for layout parameters with attach false; the manual addView below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.port_forwarding_type_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortForwardingTypeSelectorBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, when a break leaves the block, it identifies exactly
    // the view that was missing.
    int id;
    missingId: {
      id = R.id.banner;
      TextView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view of another class under rules_list or type_choices
      // fails here with ClassCastException on assignment rather than producing null.
      id = R.id.rules_list;
      LinearLayout rulesList = ViewBindings.findChildViewById(rootView, id);
      if (rulesList == null) {
        break missingId;
      }

      id = R.id.new_rule_button;
      Button newRuleButton = ViewBindings.findChildViewById(rootView, id);
      if (newRuleButton == null) {
        break missingId;
      }

      id = R.id.type_choices;
      LinearLayout typeChoices = ViewBindings.findChildViewById(rootView, id);
      if (typeChoices == null) {
        break missingId;
      }

      id = R.id.local_button;
      Button localButton = ViewBindings.findChildViewById(rootView, id);
      if (localButton == null) {
        break missingId;
      }

      id = R.id.remote_button;
      Button remoteButton = ViewBindings.findChildViewById(rootView, id);
      if (remoteButton == null) {
        break missingId;
      }

      id = R.id.dynamic_button;
      Button dynamicButton = ViewBindings.findChildViewById(rootView, id);
      if (dynamicButton == null) {
        break missingId;
      }

      // Built only after all eight views were found; the root must itself be a LinearLayout or the
      // cast throws.
      return new PortForwardingTypeSelectorBinding((LinearLayout) rootView, banner, emptyText, rulesList, newRuleButton, typeChoices, localButton, remoteButton, dynamicButton);
    }
    // Resolves the int id to its resource name so the exception text reads as a layout entry, not
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
