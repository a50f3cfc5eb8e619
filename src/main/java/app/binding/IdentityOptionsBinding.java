/*
 * Gives access to the identity options layout inside a CoordinatorLayout root: action rows, two
 * dividers and an upgrade icon. All seven fields are typed as plain View, so bind only checks that
 * each id exists beneath the root and makes no check on their classes. inflate creates the tree
 * unattached, optionally adds it to the parent and runs bind. bind returns a populated instance or
 * throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the identity_options layout; every field is non-null after a successful bind.
 */
public final class IdentityOptionsBinding {
  private final CoordinatorLayout rootView;

  /**
   * Typed as View, so callers must cast before using any subclass behaviour, and that cast, not
   * bind, is where a type mismatch would fail.
   */
  public final View addIdentityAction;
  public final View firstDivider;
  public final View sharedAction;
  public final View thirdAction;
  public final View newSshCertificateUpgradeIcon;
  public final View generateBiometricKeyAction;
  public final View secondDivider;

  private IdentityOptionsBinding(CoordinatorLayout rootView, View addIdentityAction, View firstDivider, View sharedAction, View thirdAction, View newSshCertificateUpgradeIcon, View generateBiometricKeyAction, View secondDivider) {
    this.rootView = rootView;
    this.addIdentityAction = addIdentityAction;
    this.firstDivider = firstDivider;
    this.sharedAction = sharedAction;
    this.thirdAction = thirdAction;
    this.newSshCertificateUpgradeIcon = newSshCertificateUpgradeIcon;
    this.generateBiometricKeyAction = generateBiometricKeyAction;
    this.secondDivider = secondDivider;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static IdentityOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The false argument keeps the inflater from attaching; the parent only supplies layout
    // parameters here.
    View root = inflater.inflate(R.layout.identity_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IdentityOptionsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.add_identity_action;
      // The cast to View always succeeds for a non-null result, so the null check is the only test
      // made for each child.
      View addIdentityAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (addIdentityAction == null) {
        break missingId;
      }

      id = R.id.first_divider;
      View firstDivider = (View) ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.shared_action;
      View sharedAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (sharedAction == null) {
        break missingId;
      }

      id = R.id.third_action;
      View thirdAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (thirdAction == null) {
        break missingId;
      }

      id = R.id.new_ssh_certificate_upgrade_icon;
      View newSshCertificateUpgradeIcon = (View) ViewBindings.findChildViewById(rootView, id);
      if (newSshCertificateUpgradeIcon == null) {
        break missingId;
      }

      id = R.id.generate_biometric_key_action;
      View generateBiometricKeyAction = (View) ViewBindings.findChildViewById(rootView, id);
      if (generateBiometricKeyAction == null) {
        break missingId;
      }

      // second_divider is the last lookup; it is reported only when all six earlier ids are
      // present.
      id = R.id.second_divider;
      View secondDivider = (View) ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      // This is the only cast that can fail: a root that is not a CoordinatorLayout throws
      // ClassCastException.
      return new IdentityOptionsBinding((CoordinatorLayout) rootView, addIdentityAction, firstDivider, sharedAction, thirdAction, newSshCertificateUpgradeIcon, generateBiometricKeyAction, secondDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
