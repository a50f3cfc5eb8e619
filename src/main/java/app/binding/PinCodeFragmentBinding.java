/*
 * Holds typed references to the 33 id-carrying views of the PIN-code screen layout, plus its root,
 * so callers read fields instead of repeating id lookups. inflate builds the view tree from the
 * layout resource and passes its root to bind. bind finds each required child in a fixed order and
 * throws on the first one it cannot find. Only when every child is found does bind hand them all
 * to the private constructor. The fields are final and set once, so a binding stays tied to the
 * single view tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.airbnb.lottie.LottieAnimationView;
import com.server.auditor.ssh.client.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind or inflate, since the constructor is private. Because bind returns
 * only after every lookup succeeds, no public field of an existing binding is null.
 */
public final class PinCodeFragmentBinding {
  /**
   * Root of the bound tree. bind casts the view it was given to ConstraintLayout only at the very
   * end, so a root of another class is reported only after every child was found.
   */
  private final ConstraintLayout rootView;

  /**
   * A nested binding over the included toolbar view rather than the view itself, so the toolbar's
   * children are reached through this object's fields.
   */
  public final ToolbarBinding actionBar;

  /**
   * Typed as LottieAnimationView, so its animation methods are available without a cast.
   */
  public final LottieAnimationView animatedImage;

  public final AppCompatImageView animatedImageGhost;

  /**
   * Guidelines are looked up and stored like any other child, so removing one from the layout
   * makes bind throw even if no code reads the field.
   */
  public final Guideline bottomGuide;

  public final ImageButton buttonBackSpace;

  /**
   * The ten digit buttons, 0 through 9, are separate fields with no array, so code that wires all
   * of them must name each field.
   */
  public final Button buttonNumPin0;

  public final Button buttonNumPin1;

  public final Button buttonNumPin2;

  public final Button buttonNumPin3;

  public final Button buttonNumPin4;

  public final Button buttonNumPin5;

  public final Button buttonNumPin6;

  public final Button buttonNumPin7;

  public final Button buttonNumPin8;

  public final Button buttonNumPin9;

  public final Guideline centerAnchor;

  public final ConstraintLayout contentContainer;

  public final Guideline contentGuide;

  public final TextView description;

  public final Guideline endGuide;

  public final AppCompatTextView errorMessage;

  /**
   * Six dot images numbered from 1, each its own field in numeric order.
   */
  public final AppCompatImageView imageDot1;

  public final AppCompatImageView imageDot2;

  public final AppCompatImageView imageDot3;

  public final AppCompatImageView imageDot4;

  public final AppCompatImageView imageDot5;

  public final AppCompatImageView imageDot6;

  public final ConstraintLayout numpadViewGroup;

  public final ConstraintLayout pinCodeCellsFlow;

  public final Guideline startGuide;

  public final TextView title;

  public final MaterialButton unlockWithMasterPasswordButton;

  /**
   * Held as a plain View, so bind does no cast here and accepts any view class that carries this
   * id.
   */
  public final View widthConstrainter;

  /**
   * Only stores its arguments and checks nothing; the non-null guarantee comes from bind, which
   * calls this after all 33 lookups succeed.
   */
  private PinCodeFragmentBinding(ConstraintLayout rootView,
      ToolbarBinding actionBar, LottieAnimationView animatedImage,
      AppCompatImageView animatedImageGhost, Guideline bottomGuide,
      ImageButton buttonBackSpace, Button buttonNumPin0,
      Button buttonNumPin1, Button buttonNumPin2, Button buttonNumPin3,
      Button buttonNumPin4, Button buttonNumPin5, Button buttonNumPin6,
      Button buttonNumPin7, Button buttonNumPin8, Button buttonNumPin9,
      Guideline centerAnchor, ConstraintLayout contentContainer,
      Guideline contentGuide, TextView description, Guideline endGuide,
      AppCompatTextView errorMessage, AppCompatImageView imageDot1,
      AppCompatImageView imageDot2, AppCompatImageView imageDot3,
      AppCompatImageView imageDot4, AppCompatImageView imageDot5,
      AppCompatImageView imageDot6, ConstraintLayout numpadViewGroup,
      ConstraintLayout pinCodeCellsFlow, Guideline startGuide,
      TextView title, MaterialButton unlockWithMasterPasswordButton,
      View widthConstrainter) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.animatedImage = animatedImage;
    this.animatedImageGhost = animatedImageGhost;
    this.bottomGuide = bottomGuide;
    this.buttonBackSpace = buttonBackSpace;
    this.buttonNumPin0 = buttonNumPin0;
    this.buttonNumPin1 = buttonNumPin1;
    this.buttonNumPin2 = buttonNumPin2;
    this.buttonNumPin3 = buttonNumPin3;
    this.buttonNumPin4 = buttonNumPin4;
    this.buttonNumPin5 = buttonNumPin5;
    this.buttonNumPin6 = buttonNumPin6;
    this.buttonNumPin7 = buttonNumPin7;
    this.buttonNumPin8 = buttonNumPin8;
    this.buttonNumPin9 = buttonNumPin9;
    this.centerAnchor = centerAnchor;
    this.contentContainer = contentContainer;
    this.contentGuide = contentGuide;
    this.description = description;
    this.endGuide = endGuide;
    this.errorMessage = errorMessage;
    this.imageDot1 = imageDot1;
    this.imageDot2 = imageDot2;
    this.imageDot3 = imageDot3;
    this.imageDot4 = imageDot4;
    this.imageDot5 = imageDot5;
    this.imageDot6 = imageDot6;
    this.numpadViewGroup = numpadViewGroup;
    this.pinCodeCellsFlow = pinCodeCellsFlow;
    this.startGuide = startGuide;
    this.title = title;
    this.unlockWithMasterPasswordButton = unlockWithMasterPasswordButton;
    this.widthConstrainter = widthConstrainter;
  }

  /**
   * Returns the same object on every call: the view passed to bind, or the one inflate created.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up 33 children, from action_bar to width_constrainter, and builds the binding only if
   * each one exists. A child that exists but has a different class fails its cast with
   * ClassCastException instead of the missing-view error.
   */
  public static PinCodeFragmentBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The labeled block stands in for deeply nested ifs. Any break jumps straight to the error
    // code after the block, and the only normal exit is the return at its end. So execution
    // reaches the code after the block only when a lookup failed.
    missingId: {
      id = R.id.action_bar;
      // The included toolbar is found as an untyped View and checked for null before it goes to
      // ToolbarBinding.bind. That call binds the children inside the toolbar.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ToolbarBinding binding_actionBar = ToolbarBinding.bind(actionBar);

      id = R.id.animated_image;
      // The cast relies on the layout giving this id to a view of this class; a mismatch throws
      // here, before any later id is searched.
      LottieAnimationView animatedImage = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (animatedImage == null) {
        break missingId;
      }

      id = R.id.animated_image_ghost;
      AppCompatImageView animatedImageGhost = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (animatedImageGhost == null) {
        break missingId;
      }

      id = R.id.bottom_guide;
      Guideline bottomGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.buttonBackSpace;
      ImageButton buttonBackSpace = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonBackSpace == null) {
        break missingId;
      }

      id = R.id.buttonNumPin0;
      Button buttonNumPin0 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin0 == null) {
        break missingId;
      }

      id = R.id.buttonNumPin1;
      Button buttonNumPin1 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin1 == null) {
        break missingId;
      }

      id = R.id.buttonNumPin2;
      Button buttonNumPin2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin2 == null) {
        break missingId;
      }

      id = R.id.buttonNumPin3;
      Button buttonNumPin3 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin3 == null) {
        break missingId;
      }

      id = R.id.buttonNumPin4;
      Button buttonNumPin4 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin4 == null) {
        break missingId;
      }

      // Worked case: if the layout lacks buttonNumPin5, the ten lookups before it succeed. id
      // still holds R.id.buttonNumPin5 when the break runs, so the message names that id, and
      // buttonNumPin6 onward are never searched.
      id = R.id.buttonNumPin5;
      Button buttonNumPin5 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin5 == null) {
        break missingId;
      }

      id = R.id.buttonNumPin6;
      Button buttonNumPin6 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin6 == null) {
        break missingId;
      }

      id = R.id.buttonNumPin7;
      Button buttonNumPin7 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin7 == null) {
        break missingId;
      }

      id = R.id.buttonNumPin8;
      Button buttonNumPin8 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin8 == null) {
        break missingId;
      }

      id = R.id.buttonNumPin9;
      Button buttonNumPin9 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonNumPin9 == null) {
        break missingId;
      }

      id = R.id.center_anchor;
      Guideline centerAnchor = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (centerAnchor == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_guide;
      Guideline contentGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (contentGuide == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.error_message;
      AppCompatTextView errorMessage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.imageDot1;
      AppCompatImageView imageDot1 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDot1 == null) {
        break missingId;
      }

      id = R.id.imageDot2;
      AppCompatImageView imageDot2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDot2 == null) {
        break missingId;
      }

      id = R.id.imageDot3;
      AppCompatImageView imageDot3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDot3 == null) {
        break missingId;
      }

      id = R.id.imageDot4;
      AppCompatImageView imageDot4 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDot4 == null) {
        break missingId;
      }

      id = R.id.imageDot5;
      AppCompatImageView imageDot5 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDot5 == null) {
        break missingId;
      }

      id = R.id.imageDot6;
      AppCompatImageView imageDot6 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageDot6 == null) {
        break missingId;
      }

      id = R.id.numpad_view_group;
      ConstraintLayout numpadViewGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (numpadViewGroup == null) {
        break missingId;
      }

      id = R.id.pin_code_cells_flow;
      ConstraintLayout pinCodeCellsFlow = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (pinCodeCellsFlow == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unlock_with_master_password_button;
      MaterialButton unlockWithMasterPasswordButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (unlockWithMasterPasswordButton == null) {
        break missingId;
      }

      id = R.id.width_constrainter;
      // No cast, matching the plain View field.
      View widthConstrainter = ViewBindings.findChildViewById(rootView, id);
      if (widthConstrainter == null) {
        break missingId;
      }

      // The root cast happens only here, once every child lookup has passed. The nested toolbar
      // binding, not the raw toolbar view, is what gets stored.
      return new PinCodeFragmentBinding((ConstraintLayout) rootView, binding_actionBar,
          animatedImage, animatedImageGhost, bottomGuide, buttonBackSpace, buttonNumPin0,
          buttonNumPin1, buttonNumPin2, buttonNumPin3, buttonNumPin4, buttonNumPin5, buttonNumPin6,
          buttonNumPin7, buttonNumPin8, buttonNumPin9, centerAnchor, contentContainer, contentGuide,
          description, endGuide, errorMessage, imageDot1, imageDot2, imageDot3, imageDot4,
          imageDot5, imageDot6, numpadViewGroup, pinCodeCellsFlow, startGuide, title,
          unlockWithMasterPasswordButton, widthConstrainter);
    }
    // Reached only through a break, when id holds the first id that was not found. getResourceName
    // turns it into the readable package:type/entry form, and throws Resources.NotFoundException
    // if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying that name, so callers never
    // receive a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates pin_code_fragment_layout with parent given but not attached. This way the root gets
   * layout parameters generated from parent without being added to it, and adding happens here
   * only when attachToParent is true. parent may be null only when attachToParent is false, since
   * addView is called on it otherwise.
   */
  public static PinCodeFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pin_code_fragment_layout, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind throws, the view is already in parent.
      parent.addView(root);
    }
    return bind(root);
  }
}
