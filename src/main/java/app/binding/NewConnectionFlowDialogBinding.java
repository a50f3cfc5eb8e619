/*
 * Binds the new_connection_flow_dialog layout: a ConnectionFlowIconView, a status text and a
 * FrameLayout step container under a LinearLayout root. inflate creates the tree and bind looks up
 * the three children in order, building the binding or throwing for the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ConnectionFlowIconView;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the new_connection_flow_dialog layout; every field is non-null after a successful bind.
 */
public final class NewConnectionFlowDialogBinding {
  private final LinearLayout rootView;

  public final ConnectionFlowIconView iconView;

  public final TextView statusText;

  /**
   * Typed as FrameLayout; bind's cast fails with ClassCastException if step_container is any other
   * kind of view.
   */
  public final FrameLayout stepContainer;

  private NewConnectionFlowDialogBinding(LinearLayout rootView, ConnectionFlowIconView iconView, TextView statusText, FrameLayout stepContainer) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.statusText = statusText;
    this.stepContainer = stepContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static NewConnectionFlowDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation returns the dialog's own root for bind; the manual addView runs only when
    // asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.new_connection_flow_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NewConnectionFlowDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.icon_view;
      // Casting a null reference succeeds in Java, so a missing view passes this cast and is
      // caught by the null check below.
      ConnectionFlowIconView iconView = (ConnectionFlowIconView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.step_container;
      FrameLayout stepContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (stepContainer == null) {
        break missingId;
      }

      return new NewConnectionFlowDialogBinding((LinearLayout) rootView, iconView, statusText, stepContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
