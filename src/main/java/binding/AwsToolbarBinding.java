package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the S3 screens' toolbar; every field is non-null after a successful bind.
 */
public final class AwsToolbarBinding {
  private final LinearLayout rootView;

  public final TextView toolbarTitle;

  public final ImageButton backButton;

  private AwsToolbarBinding(LinearLayout rootView, TextView toolbarTitle, ImageButton backButton) {
    this.rootView = rootView;
    this.toolbarTitle = toolbarTitle;
    this.backButton = backButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AwsToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.aws_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AwsToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_title;
      TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      return new AwsToolbarBinding((LinearLayout) rootView, toolbarTitle, backButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
