package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the S3 bucket list; every field is non-null after a successful bind.
 */
public final class AwsBucketsListBinding {
  private final LinearLayout rootView;

  public final AwsToolbarBinding toolbarLayout;

  public final RecyclerView bucketsRecyclerView;

  private AwsBucketsListBinding(LinearLayout rootView, AwsToolbarBinding toolbarLayout, RecyclerView bucketsRecyclerView) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.bucketsRecyclerView = bucketsRecyclerView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AwsBucketsListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.aws_buckets_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AwsBucketsListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      AwsToolbarBinding toolbarLayout = AwsToolbarBinding.bind(toolbarLayoutView);

      id = R.id.buckets_recycler_view;
      RecyclerView bucketsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (bucketsRecyclerView == null) {
        break missingId;
      }

      return new AwsBucketsListBinding((LinearLayout) rootView, toolbarLayout, bucketsRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
