/*
 * Binds a row layout whose root is itself a TextView, so the holder keeps only that root and
 * performs no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the host-picker row, a single text view.
 */
public final class SelectHostItemBinding {
  private final TextView rootView;

  private SelectHostItemBinding(TextView rootView) {
    this.rootView = rootView;
  }

  public TextView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated row gets no layout parameters from a container and is never
   * attached.
   */
  public static SelectHostItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SelectHostItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_host_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SelectHostItemBinding bind(View rootView) {
    // Only null and the TextView cast are checked, since there are no children to find; a root of
    // another type throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new SelectHostItemBinding((TextView) rootView);
  }
}
