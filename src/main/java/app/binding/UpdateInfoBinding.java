/*
 * Binds the update notice's message text, progress bar and check, install and later buttons under
 * a LinearLayout root. inflate creates update_info and hands its root to bind, which looks the
 * five ids up in order and returns a holder with every field set, or throws naming the first id
 * not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the app-update notice's layout.
 */
public final class UpdateInfoBinding {
  /**
   * Returned by getRoot; bind casts the given root to LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView message;

  public final ProgressBar progress;

  public final Button checkButton;

  public final Button installButton;

  public final Button laterButton;

  private UpdateInfoBinding(LinearLayout rootView,
      TextView message,
      ProgressBar progress,
      Button checkButton,
      Button installButton,
      Button laterButton) {
    this.rootView = rootView;
    this.message = message;
    this.progress = progress;
    this.checkButton = checkButton;
    this.installButton = installButton;
    this.laterButton = laterButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static UpdateInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root; parent gives the layout params and
    // receives the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.update_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static UpdateInfoBinding bind(View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id on the missing view; for example, when
    // install_button is absent, later_button is never looked up and the message names
    // install_button.
    missingId: {
      id = R.id.message;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.check_button;
      Button checkButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.install_button;
      Button installButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (installButton == null) {
        break missingId;
      }

      id = R.id.later_button;
      Button laterButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (laterButton == null) {
        break missingId;
      }

      return new UpdateInfoBinding((LinearLayout) rootView,
          message,
          progress,
          checkButton,
          installButton,
          laterButton);
    }
    // Turns the id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
