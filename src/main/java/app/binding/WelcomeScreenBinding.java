/*
 * Binds the welcome carousel's next button, tab strip and ViewPager2 pager under a LinearLayout
 * root. inflate creates welcome_screen and passes its root to bind, which looks up next_button,
 * tab_layout and welcome_carousel_pager in that order and returns a holder or throws naming the
 * first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the welcome carousel layout; every field is non-null after a successful bind.
 */
public final class WelcomeScreenBinding {
  private final LinearLayout rootView;

  public final MaterialButton nextButton;

  public final TabLayout tabLayout;

  public final ViewPager2 welcomeCarouselPager;

  private WelcomeScreenBinding(LinearLayout rootView, MaterialButton nextButton,
      TabLayout tabLayout, ViewPager2 welcomeCarouselPager) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.tabLayout = tabLayout;
    this.welcomeCarouselPager = welcomeCarouselPager;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static WelcomeScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the returned view is the layout root; it is added to parent only on
    // request.
    View root = inflater.inflate(R.layout.welcome_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WelcomeScreenBinding bind(View rootView) {
    int id;
    // A break after a null lookup skips the constructor while id still holds the missing view's
    // id. The casts assume the MaterialButton, TabLayout and ViewPager2 types, else
    // ClassCastException.
    missingId: {
      id = R.id.next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.welcome_carousel_pager;
      ViewPager2 welcomeCarouselPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (welcomeCarouselPager == null) {
        break missingId;
      }

      return new WelcomeScreenBinding((LinearLayout) rootView, nextButton, tabLayout,
          welcomeCarouselPager);
    }
    // The message names the id as getResourceName reports it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
