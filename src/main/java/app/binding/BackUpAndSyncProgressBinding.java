/*
 * Binds the back-up progress layout's loader and progress text to typed fields. bind checks loader
 * first, then progress_text, and throws naming the first one absent; inflate creates the layout
 * detached and binds it, adding it to the parent only when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the back-up's progress layout.
 */
public final class BackUpAndSyncProgressBinding {
  private final LinearLayout rootView;

  public final ProgressBar loader;

  public final TextView progressText;

  private BackUpAndSyncProgressBinding(LinearLayout rootView,
      ProgressBar loader,
      TextView progressText) {
    this.rootView = rootView;
    this.loader = loader;
    this.progressText = progressText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static BackUpAndSyncProgressBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached gives back this layout's root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.back_up_and_sync_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BackUpAndSyncProgressBinding bind(View rootView) {
    int id;
    // A break leaves id set to the lookup that failed, which the error below names.
    missingId: {
      id = R.id.loader;
      ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // A root other than LinearLayout makes this cast throw.
      return new BackUpAndSyncProgressBinding((LinearLayout) rootView,
          loader,
          progressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
