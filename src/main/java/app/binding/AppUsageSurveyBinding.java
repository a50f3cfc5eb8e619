/*
 * Binds the app usage survey's radio group, its work, personal and education buttons, and the
 * continue and skip buttons to typed fields. bind looks the six views up in a fixed order and
 * stops at the first absent one; inflate creates the layout detached, adds it to the parent on
 * request, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the app usage survey layout; every field is non-null after a successful bind.
 */
public final class AppUsageSurveyBinding {
  private final LinearLayout rootView;

  public final RadioGroup typeRadioGroup;

  public final RadioButton workButton;

  public final RadioButton personalButton;

  public final RadioButton educationButton;

  public final Button continueButton;

  public final Button skipButton;

  private AppUsageSurveyBinding(LinearLayout rootView,
      RadioGroup typeRadioGroup,
      RadioButton workButton,
      RadioButton personalButton,
      RadioButton educationButton,
      Button continueButton,
      Button skipButton) {
    this.rootView = rootView;
    this.typeRadioGroup = typeRadioGroup;
    this.workButton = workButton;
    this.personalButton = personalButton;
    this.educationButton = educationButton;
    this.continueButton = continueButton;
    this.skipButton = skipButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static AppUsageSurveyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation returns the survey's own root rather than the parent; the parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.app_usage_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AppUsageSurveyBinding bind(View rootView) {
    int id;
    missingId: {
      // Each lookup overwrites id before it runs, so after a break id names the view that was
      // absent.
      id = R.id.type_radio_group;
      // findChildViewById searches the root's descendants, never the root itself.
      RadioGroup typeRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroup == null) {
        break missingId;
      }

      // The order of these checks decides which id is reported: if both work_button and
      // skip_button are absent, the error names work_button.
      id = R.id.work_button;
      RadioButton workButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (workButton == null) {
        break missingId;
      }

      id = R.id.personal_button;
      RadioButton personalButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (personalButton == null) {
        break missingId;
      }

      id = R.id.education_button;
      RadioButton educationButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (educationButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      Button continueButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new AppUsageSurveyBinding((LinearLayout) rootView,
          typeRadioGroup,
          workButton,
          personalButton,
          educationButton,
          continueButton,
          skipButton);
    }
    // getResourceName yields the full package:type/entry name of the absent id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
