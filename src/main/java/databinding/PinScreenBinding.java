/*
 * Binds the PIN screen layout, a FrameLayout root holding one FrameLayout container. inflate
 * creates the views and bind resolves the container, throwing NullPointerException with the
 * resource name when it is absent. The container is exposed as a public field, and getRoot gives
 * the outer frame.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the PIN screen activity: the container its fragments are swapped in.
 */
public final class PinScreenBinding {
  private final FrameLayout rootView;

  public final FrameLayout fragmentContainer;

  private PinScreenBinding(FrameLayout rootView, FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PinScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PinScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pin_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With only one ID checked, any failure message names fragment_container; ClassCastException
   * arises instead if it or the root is not a FrameLayout.
   */
  public static PinScreenBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new PinScreenBinding((FrameLayout) rootView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
