/*
 * Binds the action bar layout's back button and title to typed fields, failing fast when the
 * layout lacks either. inflate builds the view and hands it to bind, which looks each child up by
 * id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the action_bar layout; every field is non-null after a successful bind.
 */
public final class ActionBarBinding {
  private final ConstraintLayout rootView;

  public final ImageButton actionBarBackButton;

  public final TextView actionBarTitle;

  private ActionBarBinding(ConstraintLayout rootView, ImageButton actionBarBackButton, TextView actionBarTitle) {
    this.rootView = rootView;
    this.actionBarBackButton = actionBarBackButton;
    this.actionBarTitle = actionBarTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActionBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached returns the layout's own root rather than the parent, and still takes the
    // parent's layout params; attaching is then done by hand. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActionBarBinding bind(View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the shared error with id still holding the
    // absent view's id.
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

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActionBarBinding((ConstraintLayout) rootView, actionBarBackButton, actionBarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
