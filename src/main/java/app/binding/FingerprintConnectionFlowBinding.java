/*
 * Resolves the fingerprint_connection_flow layout's root, its message text and its accept button.
 * inflate builds the tree detached, attaches it if asked, then bind looks up message_text and
 * accept_button in that order and throws for the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the fingerprint_connection_flow layout; every field is non-null after a successful bind.
 */
public final class FingerprintConnectionFlowBinding {
  private final LinearLayout rootView;

  public final TextView messageText;

  public final Button acceptButton;

  /**
   * Private, so instances come only from bind, which passes both views already checked for null.
   */
  private FingerprintConnectionFlowBinding(LinearLayout rootView, TextView messageText, Button acceptButton) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.acceptButton = acceptButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only if attachToParent is false. The tree is attached before bind runs.
   */
  public static FingerprintConnectionFlowBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fingerprint_connection_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FingerprintConnectionFlowBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this block with id naming the view that was absent.
    missingId: {
      id = R.id.message_text;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.accept_button;
      Button acceptButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      return new FingerprintConnectionFlowBinding((LinearLayout) rootView, messageText, acceptButton);
    }
    // Example: message_text present but accept_button absent leaves id equal to
    // R.id.accept_button, whose resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
