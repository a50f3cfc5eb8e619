/*
 * Binds the team-vault setup's internal-error layout, which has retry and close buttons. bind
 * looks them up in that order. It throws a NullPointerException naming the first missing id, or
 * returns a holder with both buttons and the LinearLayout root.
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
 * Holds the views of the team-vault setup's internal-error layout.
 */
public final class SetupTeamVaultInternalErrorBinding {
  private final LinearLayout rootView;

  public final Button retryButton;

  public final Button closeButton;

  private SetupTeamVaultInternalErrorBinding(LinearLayout rootView,
      Button retryButton,
      Button closeButton) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.closeButton = closeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SetupTeamVaultInternalErrorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attachment follows the flag below, which requires a non-null parent when true.
    View root = inflater.inflate(R.layout.setup_team_vault_internal_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SetupTeamVaultInternalErrorBinding bind(View rootView) {
    int id;
    missingId: {
      // If both buttons are missing, the message names only retry_button, because lookups stop at
      // the first absence.
      id = R.id.retry_button;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Both buttons were found; the root must be a LinearLayout or the cast throws.
      return new SetupTeamVaultInternalErrorBinding((LinearLayout) rootView,
          retryButton,
          closeButton);
    }
    // Reports the failing id by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
