/*
 * Binds the team-vault setup's network-error layout, with retry and cancel buttons. bind checks
 * them in that order. It throws a NullPointerException naming the first missing id, or else
 * returns a holder exposing both buttons and the LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the team-vault setup's network-error layout.
 */
public final class SetupTeamVaultNetworkErrorBinding {
  private final LinearLayout rootView;

  public final Button retryButton;

  public final Button cancelButton;

  private SetupTeamVaultNetworkErrorBinding(LinearLayout rootView,
      Button retryButton,
      Button cancelButton) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.cancelButton = cancelButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SetupTeamVaultNetworkErrorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent lends layout parameters only; a true attachToParent needs it non-null for addView.
    View root = inflater.inflate(R.layout.setup_team_vault_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SetupTeamVaultNetworkErrorBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.retry_button;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // This layout uses cancel_button where the internal-error layout uses close_button, so the
      // two holders expose different second buttons.
      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Both lookups succeeded; a root of another type fails the LinearLayout cast.
      return new SetupTeamVaultNetworkErrorBinding((LinearLayout) rootView,
          retryButton,
          cancelButton);
    }
    // Names the missing id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
