/*
 * Gives typed access to the back-up and sync promotion layout: a nested toolbar binding and two
 * buttons. inflate builds the view tree without attaching it, optionally adds it to the parent,
 * then hands it to bind. bind looks up each child in a fixed order and either returns a fully
 * populated instance or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the back-up and sync promotion's layout.
 */
public final class FragmentBackUpAndSyncPromoBinding {
  private final LinearLayout rootView;

  public final PromoToolbarBinding toolbarLayout;

  public final Button primaryActionButton;

  public final Button secondaryActionButton;

  private FragmentBackUpAndSyncPromoBinding(LinearLayout rootView,
      PromoToolbarBinding toolbarLayout,
      Button primaryActionButton,
      Button secondaryActionButton) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.primaryActionButton = primaryActionButton;
    this.secondaryActionButton = secondaryActionButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentBackUpAndSyncPromoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to the addView call below rather than to the inflater; with attachToParent
    // true and a null parent, that call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_back_up_and_sync_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentBackUpAndSyncPromoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The toolbar's own binding is built before the buttons are searched, so an exception from
      // it surfaces ahead of any missing-button error.
      PromoToolbarBinding binding_toolbarLayout = PromoToolbarBinding.bind(toolbarLayout);

      id = R.id.primary_action_button;
      Button primaryActionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryActionButton == null) {
        break missingId;
      }

      id = R.id.secondary_action_button;
      Button secondaryActionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryActionButton == null) {
        break missingId;
      }

      return new FragmentBackUpAndSyncPromoBinding((LinearLayout) rootView,
          binding_toolbarLayout,
          primaryActionButton,
          secondaryActionButton);
    }
    // id still holds the last id tried, so the message names the first absent view; for example, a
    // missing primary_action_button is reported and secondary_action_button is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
