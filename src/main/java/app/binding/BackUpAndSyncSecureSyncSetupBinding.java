/*
 * Binds the secure-sync setup layout's description, sync info text, progress bar, sync checkbox
 * and setup and back buttons to typed fields. bind looks these six up in that order and throws
 * naming the first one absent, so a partial binding is never returned; inflate creates the layout
 * detached, adds it to the parent on request, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the secure-sync setup's layout.
 */
public final class BackUpAndSyncSecureSyncSetupBinding {
  private final LinearLayout rootView;

  public final TextView description;

  public final TextView syncInfo;

  public final ProgressBar progress;

  public final CheckBox syncCheckbox;

  public final Button setupButton;

  public final Button backButton;

  private BackUpAndSyncSecureSyncSetupBinding(LinearLayout rootView,
      TextView description,
      TextView syncInfo,
      ProgressBar progress,
      CheckBox syncCheckbox,
      Button setupButton,
      Button backButton) {
    this.rootView = rootView;
    this.description = description;
    this.syncInfo = syncInfo;
    this.progress = progress;
    this.syncCheckbox = syncCheckbox;
    this.setupButton = setupButton;
    this.backButton = backButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BackUpAndSyncSecureSyncSetupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation returns this layout's root rather than the parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.back_up_and_sync_secure_sync_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BackUpAndSyncSecureSyncSetupBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it naming the view that failed.
    missingId: {
      id = R.id.description;
      // findChildViewById searches the root's descendants, not the root itself.
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.sync_info;
      TextView syncInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (syncInfo == null) {
        break missingId;
      }

      // R.id.progress is looked up under this layout's root only, so a view with the same id
      // elsewhere in the window is never picked.
      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sync_checkbox;
      CheckBox syncCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (syncCheckbox == null) {
        break missingId;
      }

      id = R.id.setup_button;
      Button setupButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (setupButton == null) {
        break missingId;
      }

      id = R.id.back_button;
      Button backButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new BackUpAndSyncSecureSyncSetupBinding((LinearLayout) rootView,
          description,
          syncInfo,
          progress,
          syncCheckbox,
          setupButton,
          backButton);
    }
    // The message carries the resource name of the absent id, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
