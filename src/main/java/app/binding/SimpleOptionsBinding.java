/*
 * Finds the two action views of the simple_options layout under a LinearLayout root and keeps them
 * as fields. inflate builds the layout and hands its root to bind, which returns a full holder or
 * throws for the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the simple_options layout; every field is non-null after a successful bind.
 */
public final class SimpleOptionsBinding {
  private final LinearLayout rootView;

  public final View firstAction;
  public final View secondAction;

  private SimpleOptionsBinding(LinearLayout rootView, View firstAction, View secondAction) {
    this.rootView = rootView;
    this.firstAction = firstAction;
    this.secondAction = secondAction;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SimpleOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; it is added to parent only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.simple_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SimpleOptionsBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was missing, e.g.
    // second_action when only first_action is found.
    missingId: {
      id = R.id.first_action;
      View firstAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (firstAction == null) {
        break missingId;
      }

      id = R.id.second_action;
      View secondAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (secondAction == null) {
        break missingId;
      }

      return new SimpleOptionsBinding((LinearLayout) rootView, firstAction, secondAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
