/*
 * Binds a toolbar layout with a back ImageButton and a title text. bind requires both and looks
 * them up by id. If either is missing, it throws a NullPointerException naming that id. Otherwise
 * it returns a holder whose getRoot is the LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the promotions' toolbar: back and the title.
 */
public final class PromoToolbarBinding {
  private final LinearLayout rootView;

  public final ImageButton backButton;

  public final TextView titleText;

  private PromoToolbarBinding(LinearLayout rootView,
      ImageButton backButton,
      TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static PromoToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is done below by hand, so parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.promo_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PromoToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      // The field names drop the promo_ prefix of their ids, so search the layout for
      // promo_back_button and promo_title_text, not the field names.
      id = R.id.promo_back_button;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.promo_title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Both views exist at this point; a non-LinearLayout root fails the cast.
      return new PromoToolbarBinding((LinearLayout) rootView,
          backButton,
          titleText);
    }
    // Gives the failing id as a resource name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
