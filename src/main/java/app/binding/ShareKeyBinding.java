/*
 * Finds the seven views of the share_key layout under a LinearLayout root and keeps them in final
 * fields, so callers reach them without lookups of their own. inflate builds the layout and passes
 * its root to bind, which looks the ids up in a fixed order and either returns a complete holder
 * or throws for the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the share_key layout; every field is non-null after a successful bind.
 */
public final class ShareKeyBinding {
  /**
   * Returned by getRoot; bind casts whatever root it is given to LinearLayout, so a root of
   * another type fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final TextView titleText;
  public final View saveAction;
  public final View shareAction;
  public final View copyAction;
  public final View firstDivider;
  public final View attachToAction;
  public final View exportToHostAction;

  private ShareKeyBinding(LinearLayout rootView, TextView titleText, View saveAction, View shareAction, View copyAction, View firstDivider, View attachToAction, View exportToHostAction) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.saveAction = saveAction;
    this.shareAction = shareAction;
    this.copyAction = copyAction;
    this.firstDivider = firstDivider;
    this.attachToAction = attachToAction;
    this.exportToHostAction = exportToHostAction;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ShareKeyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the new layout's own root rather than parent,
    // which bind needs; parent still supplies the layout params, and the root is added to it by
    // hand only when asked, so parent must be non-null then.
    View root = inflater.inflate(R.layout.share_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShareKeyBinding bind(View rootView) {
    int id;
    // Each step writes its id into id before the lookup, so a break leaves id naming the first
    // view not found, and the views after it are never looked up.
    missingId: {
      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.save_action;
      View saveAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (saveAction == null) {
        break missingId;
      }

      id = R.id.share_action;
      View shareAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (shareAction == null) {
        break missingId;
      }

      id = R.id.copy_action;
      View copyAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (copyAction == null) {
        break missingId;
      }

      id = R.id.first_divider;
      View firstDivider = (View) ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.attach_to_action;
      View attachToAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (attachToAction == null) {
        break missingId;
      }

      id = R.id.export_to_host_action;
      View exportToHostAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (exportToHostAction == null) {
        break missingId;
      }

      return new ShareKeyBinding((LinearLayout) rootView, titleText, saveAction, shareAction, copyAction, firstDivider, attachToAction, exportToHostAction);
    }
    // The message carries the id's resource name as getResourceName gives it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
