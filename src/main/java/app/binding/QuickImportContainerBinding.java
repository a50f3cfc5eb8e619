/*
 * Binds the quick-import container layout, whose root ConstraintLayout is itself exposed as
 * container next to two guidelines, a header text and an icon. inflate builds the tree and passes
 * it to bind, which finds each child by id and either returns a binding or throws, naming the
 * first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

public final class QuickImportContainerBinding {
  private final ConstraintLayout rootView;

  public final Guideline beginGuideline;

  /**
   * Same object as the view getRoot returns; it is not looked up by id.
   */
  public final ConstraintLayout container;

  public final Guideline endGuideline;

  public final AppCompatTextView headerText;

  public final AppCompatImageView icon;

  private QuickImportContainerBinding(ConstraintLayout rootView,
      Guideline beginGuideline, ConstraintLayout container,
      Guideline endGuideline, AppCompatTextView headerText,
      AppCompatImageView icon) {
    this.rootView = rootView;
    this.beginGuideline = beginGuideline;
    this.container = container;
    this.endGuideline = endGuideline;
    this.headerText = headerText;
    this.icon = icon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true. Attaching happens before bind, so a bind
   * failure leaves the view already added to parent.
   */
  public static QuickImportContainerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_import_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuickImportContainerBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.begin_guideline;
      Guideline beginGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (beginGuideline == null) {
        break missingId;
      }

      // The container is the root view itself.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The root was already cast just above, so a root of another class fails with
      // ClassCastException before end_guideline is searched.
      id = R.id.end_guideline;
      Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.header_text;
      AppCompatTextView headerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }
      id = R.id.icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new QuickImportContainerBinding((ConstraintLayout) rootView, beginGuideline,
          container, endGuideline, headerText, icon);
    }
    // Reached only by a break, with id holding the first id not found. For example, it holds
    // R.id.header_text when both guidelines exist but the header does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
