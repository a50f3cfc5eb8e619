/*
 * Binds the secure-vault introduction layout's continue and back buttons to typed fields. bind
 * checks continue_button first, then back_button, and throws naming the first one absent; inflate
 * creates the layout detached and binds it, adding it to the parent only when asked.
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
 * Holds the views of the secure-vault introduction's layout.
 */
public final class BackUpAndSyncSecureVaultBinding {
  private final LinearLayout rootView;

  public final Button continueButton;

  public final Button backButton;

  private BackUpAndSyncSecureVaultBinding(LinearLayout rootView,
      Button continueButton,
      Button backButton) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.backButton = backButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BackUpAndSyncSecureVaultBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation gives back this layout's root, which bind needs; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.back_up_and_sync_secure_vault, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BackUpAndSyncSecureVaultBinding bind(View rootView) {
    int id;
    // A break leaves id holding the lookup that failed, which the error below names.
    missingId: {
      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // A root other than LinearLayout makes this cast throw.
      return new BackUpAndSyncSecureVaultBinding((LinearLayout) rootView,
          continueButton,
          backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
