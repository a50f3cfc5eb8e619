/*
 * Binds the three views of a layout whose root is a LinearLayout, so callers reach them as typed
 * fields. inflate builds the layout unattached, adds it to parent if asked, then passes the root
 * to bind. bind looks up each view by ID in order and either returns a binding holding all of them
 * or throws, naming the first ID it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the S3 credentials screen's action bar; every field is non-null after a successful bind.
 */
public final class AwsActionBarBinding {
  private final LinearLayout rootView;

  public final ImageButton actionBarBackButton;

  public final TextView actionBarTitle;

  public final ImageButton actionBarCustomRightButton;

  private AwsActionBarBinding(LinearLayout rootView, ImageButton actionBarBackButton, TextView actionBarTitle, ImageButton actionBarCustomRightButton) {
    this.rootView = rootView;
    this.actionBarBackButton = actionBarBackButton;
    this.actionBarTitle = actionBarTitle;
    this.actionBarCustomRightButton = actionBarCustomRightButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AwsActionBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with attach set to false so that bind receives the layout's own root
    // rather than parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.aws_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AwsActionBarBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the ID of the view that was
    // missing.
    missingId: {
      id = R.id.action_bar_back_button;
      ImageButton actionBarBackButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionBarBackButton == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.action_bar_custom_right_button;
      ImageButton actionBarCustomRightButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionBarCustomRightButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new AwsActionBarBinding((LinearLayout) rootView, actionBarBackButton, actionBarTitle, actionBarCustomRightButton);
    }
    // getResourceName returns the full package:type/entry name, and it is used only in the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
