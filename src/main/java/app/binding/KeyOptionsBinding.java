/*
 * Binds the key_options layout's root and three action views kept as plain View, so any widget
 * type satisfies each lookup; inflate builds the tree and bind checks first_action,
 * generate_key_action and third_action in that order before constructing the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the key_options layout; every field is non-null after a successful bind.
 */
public final class KeyOptionsBinding {
  private final LinearLayout rootView;

  /**
   * Declared as View, so these fields expose no widget-specific methods and the casts in bind
   * never fail on type.
   */
  public final View firstAction;
  public final View generateKeyAction;
  public final View thirdAction;

  private KeyOptionsBinding(LinearLayout rootView, View firstAction, View generateKeyAction, View thirdAction) {
    this.rootView = rootView;
    this.firstAction = firstAction;
    this.generateKeyAction = generateKeyAction;
    this.thirdAction = thirdAction;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static KeyOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root proper layout params while returning
    // the root itself for bind.
    View root = inflater.inflate(R.layout.key_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KeyOptionsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.first_action;
      View firstAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (firstAction == null) {
        break missingId;
      }

      id = R.id.generate_key_action;
      View generateKeyAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (generateKeyAction == null) {
        break missingId;
      }

      id = R.id.third_action;
      View thirdAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (thirdAction == null) {
        break missingId;
      }

      return new KeyOptionsBinding((LinearLayout) rootView, firstAction, generateKeyAction, thirdAction);
    }
    // Only the first missing id is reported; later ones are never searched once a lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
