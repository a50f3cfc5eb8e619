/*
 * Binds the unsynced-data layout, a LinearLayout root with a cancel button and an enable-sync
 * button. inflate creates the views, optionally adds them to a parent, and passes the root to
 * bind. bind checks cancel_button, then enable_sync_button, and throws NullPointerException naming
 * the first one not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the unsynced-data layout; every field is non-null after a successful bind.
 */
public final class UnsyncedPersonalDataBinding {
  private final LinearLayout rootView;

  public final Button cancelButton;

  public final Button enableSyncButton;

  private UnsyncedPersonalDataBinding(LinearLayout rootView, Button cancelButton, Button enableSyncButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.enableSyncButton = enableSyncButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static UnsyncedPersonalDataBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static UnsyncedPersonalDataBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater gets parent only for layout parameters; attachToRoot stays false so adding
    // happens in the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.unsynced_personal_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static UnsyncedPersonalDataBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.enable_sync_button;
      Button enableSyncButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (enableSyncButton == null) {
        break missingId;
      }

      // Both buttons are cast to Button during lookup and the root to LinearLayout here, so a
      // different view type fails with ClassCastException rather than NullPointerException.
      return new UnsyncedPersonalDataBinding((LinearLayout) rootView, cancelButton, enableSyncButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
