/*
 * Gives typed access to the host connection flow layout: a scroll view, a message text and two
 * buttons. inflate creates the tree and runs bind. bind checks the four ids in order and returns
 * an instance only when all are present beneath the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the host_connection_flow layout; every field is non-null after a successful bind.
 */
public final class HostConnectionFlowBinding {
  private final LinearLayout rootView;

  public final ScrollView scrollView;

  public final TextView messageText;

  public final Button continueButton;

  public final Button editHostButton;

  private HostConnectionFlowBinding(LinearLayout rootView, ScrollView scrollView, TextView messageText, Button continueButton, Button editHostButton) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.messageText = messageText;
    this.continueButton = continueButton;
    this.editHostButton = editHostButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static HostConnectionFlowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; when attachToParent is false the caller gets a detached root
    // and must add it to a parent itself.
    View root = inflater.inflate(R.layout.host_connection_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HostConnectionFlowBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.scroll_view;
      // The cast checks the found view's class; a view with this id but another type throws
      // ClassCastException rather than the missing-view exception.
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.edit_host_button;
      Button editHostButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (editHostButton == null) {
        break missingId;
      }

      return new HostConnectionFlowBinding((LinearLayout) rootView, scrollView, messageText, continueButton, editHostButton);
    }
    // Only reached after a break; id is the one most recently tried, so if continue_button is
    // absent the message names it while edit_host_button stays unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
