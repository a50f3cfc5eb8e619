/*
 * Wraps the checking-setup layout's root and its three required children. inflate builds the tree
 * and defers to bind, which looks up the progress wheel, loading layout and do-it-later button in
 * that order and throws on the first one missing. Unlike ChainHostEditBinding, this class does not
 * implement ViewBinding, so it cannot be passed where that interface is expected.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressWheel;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the new encryption's checking-setup layout.
 */
public final class CheckingSetupBinding {
  private final LinearLayout rootView;

  public final ProgressWheel progressWheel;

  public final LinearLayout loadingLayout;

  public final Button doItLaterButton;

  private CheckingSetupBinding(LinearLayout rootView, ProgressWheel progressWheel,
      LinearLayout loadingLayout, Button doItLaterButton) {
    this.rootView = rootView;
    this.progressWheel = progressWheel;
    this.loadingLayout = loadingLayout;
    this.doItLaterButton = doItLaterButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. The tree is attached before bind runs,
   * so a bind failure leaves it already in the parent.
   */
  public static CheckingSetupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.checking_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CheckingSetupBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.progress_wheel;
      // The explicit cast means a view of another class under this id throws ClassCastException
      // here instead of reaching the missing-id path.
      ProgressWheel progressWheel = (ProgressWheel) ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.do_it_later_button;
      Button doItLaterButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doItLaterButton == null) {
        break missingId;
      }

      return new CheckingSetupBinding((LinearLayout) rootView, progressWheel, loadingLayout,
          doItLaterButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
