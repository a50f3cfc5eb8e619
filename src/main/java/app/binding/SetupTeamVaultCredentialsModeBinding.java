/*
 * Binds the team-vault credentials-mode setup layout. It exposes an included action bar, an app
 * bar, a radio group, two material radio buttons, two material buttons, a Flow helper, a bottom
 * panel, a divider, a step label, a description and four guidelines. inflate creates the tree from
 * its layout resource and calls bind. bind resolves every child by id in a fixed order and builds
 * the binding only when all are present; otherwise it throws, naming the first id it could not
 * find. Fields are final and filled once by the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.server.auditor.ssh.client.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.viewbinding.ViewBindings;

/**
 * Instances exist only through bind or inflate. Because bind returns only after every lookup
 * succeeds, no public field of an existing binding is null.
 */
public final class SetupTeamVaultCredentialsModeBinding {
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the included action bar view rather than the view itself; that view's
   * children are reached through its fields.
   */
  public final ActionBarBinding actionBar;

  public final AppBarLayout appBarLayout;

  /**
   * Typed only as View, so bind accepts any view class for bottom_divider without casting.
   */
  public final View bottomDivider;

  public final Guideline bottomGuide;

  public final ConstraintLayout bottomPanel;

  /**
   * Flow is a ConstraintLayout helper view; it is found by id and required like every other child.
   */
  public final Flow buttonsFlow;

  public final RadioGroup credentialsModeContainer;

  public final TextView description;

  public final MaterialButton doItLaterButton;

  public final Guideline endGuide;

  public final MaterialButton nextButton;

  public final MaterialRadioButton personalCredentials;

  public final TextView setupStepInfo;

  public final MaterialRadioButton sharedCredentials;

  public final Guideline startGuide;

  public final Guideline topGuide;

  private SetupTeamVaultCredentialsModeBinding(ConstraintLayout rootView,
      ActionBarBinding actionBar, AppBarLayout appBarLayout,
      View bottomDivider, Guideline bottomGuide,
      ConstraintLayout bottomPanel, Flow buttonsFlow,
      RadioGroup credentialsModeContainer, TextView description,
      MaterialButton doItLaterButton, Guideline endGuide,
      MaterialButton nextButton, MaterialRadioButton personalCredentials,
      TextView setupStepInfo, MaterialRadioButton sharedCredentials,
      Guideline startGuide, Guideline topGuide) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.appBarLayout = appBarLayout;
    this.bottomDivider = bottomDivider;
    this.bottomGuide = bottomGuide;
    this.bottomPanel = bottomPanel;
    this.buttonsFlow = buttonsFlow;
    this.credentialsModeContainer = credentialsModeContainer;
    this.description = description;
    this.doItLaterButton = doItLaterButton;
    this.endGuide = endGuide;
    this.nextButton = nextButton;
    this.personalCredentials = personalCredentials;
    this.setupStepInfo = setupStepInfo;
    this.sharedCredentials = sharedCredentials;
    this.startGuide = startGuide;
    this.topGuide = topGuide;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates setup_team_vault_credentials_mode_screen against parent without attaching it, so
   * layout parameters come from parent, then attaches only if asked. parent must be non-null in
   * that case. bind runs after attaching, so a failing bind leaves the view in parent.
   */
  public static SetupTeamVaultCredentialsModeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.setup_team_vault_credentials_mode_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Worked case: if next_button is absent, the ten lookups from action_bar to end_guide succeed.
   * id still holds R.id.next_button when the break runs, so the message reports that resource
   * name, and personal_credentials and later ids are never searched.
   */
  public static SetupTeamVaultCredentialsModeBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.action_bar;
      // The included action bar must be found before ActionBarBinding.bind, because that call
      // receives the view directly.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = R.id.app_bar_layout;
      // A view found under this id but of another class fails this cast with ClassCastException,
      // not the missing-view error.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.bottom_guide;
      Guideline bottomGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.bottom_panel;
      ConstraintLayout bottomPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.buttons_flow;
      Flow buttonsFlow = (Flow) ViewBindings.findChildViewById(rootView, id);
      if (buttonsFlow == null) {
        break missingId;
      }

      id = R.id.credentials_mode_container;
      RadioGroup credentialsModeContainer = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (credentialsModeContainer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.do_it_later_button;
      MaterialButton doItLaterButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (doItLaterButton == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.personal_credentials;
      MaterialRadioButton personalCredentials = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (personalCredentials == null) {
        break missingId;
      }

      id = R.id.setup_step_info;
      TextView setupStepInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (setupStepInfo == null) {
        break missingId;
      }

      id = R.id.shared_credentials;
      MaterialRadioButton sharedCredentials = (MaterialRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (sharedCredentials == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // rootView is cast only here, after all sixteen children resolved, so a root that is not a
      // ConstraintLayout is reported only when every child exists.
      return new SetupTeamVaultCredentialsModeBinding((ConstraintLayout) rootView,
          binding_actionBar, appBarLayout, bottomDivider, bottomGuide, bottomPanel, buttonsFlow,
          credentialsModeContainer, description, doItLaterButton, endGuide, nextButton,
          personalCredentials, setupStepInfo, sharedCredentials, startGuide, topGuide);
    }
    // Reachable only through a break. getResourceName expands id into package:type/entry form for
    // the message and throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException, so no binding with a null field is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
