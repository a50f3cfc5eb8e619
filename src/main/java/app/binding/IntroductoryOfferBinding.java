/*
 * Gives typed access to the introductory offer layout: a title, a radio group with annual and
 * monthly options, a first-charge date label, and trial and restore buttons. inflate creates the
 * tree unattached, optionally adds it to the parent and calls bind. bind checks seven ids in order
 * and returns only when all are found. The radio buttons are bound as fields separate from their
 * group, so callers can reach each option directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the introductory offer layout; every field is non-null after a successful
 * bind.
 */
public final class IntroductoryOfferBinding {
  private final LinearLayout rootView;

  public final TextView title;

  public final RadioGroup offerRadioGroup;

  public final RadioButton annualOfferButton;

  public final RadioButton monthlyOfferButton;

  public final TextView firstChargeDateText;

  public final Button startTrialButton;

  public final Button restorePurchaseButton;

  private IntroductoryOfferBinding(LinearLayout rootView,
      TextView title,
      RadioGroup offerRadioGroup,
      RadioButton annualOfferButton,
      RadioButton monthlyOfferButton,
      TextView firstChargeDateText,
      Button startTrialButton,
      Button restorePurchaseButton) {
    this.rootView = rootView;
    this.title = title;
    this.offerRadioGroup = offerRadioGroup;
    this.annualOfferButton = annualOfferButton;
    this.monthlyOfferButton = monthlyOfferButton;
    this.firstChargeDateText = firstChargeDateText;
    this.startTrialButton = startTrialButton;
    this.restorePurchaseButton = restorePurchaseButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IntroductoryOfferBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is deferred to addView; if attachToParent is true and bind later throws, the root
    // stays added to parent.
    View root = inflater.inflate(R.layout.introductory_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IntroductoryOfferBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.offer_radio_group;
      // The cast checks the class: a view with this id that is not a RadioGroup throws
      // ClassCastException rather than the missing-view error.
      RadioGroup offerRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (offerRadioGroup == null) {
        break missingId;
      }

      id = R.id.annual_offer_button;
      // The option buttons are looked up from the root like every other view, so the binding
      // itself does not require them to sit inside offer_radio_group.
      RadioButton annualOfferButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (annualOfferButton == null) {
        break missingId;
      }

      id = R.id.monthly_offer_button;
      RadioButton monthlyOfferButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (monthlyOfferButton == null) {
        break missingId;
      }

      id = R.id.first_charge_date_text;
      TextView firstChargeDateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstChargeDateText == null) {
        break missingId;
      }

      id = R.id.start_trial_button;
      Button startTrialButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (startTrialButton == null) {
        break missingId;
      }

      id = R.id.restore_purchase_button;
      Button restorePurchaseButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (restorePurchaseButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null, which is the basis for every field
      // being non-null.
      return new IntroductoryOfferBinding((LinearLayout) rootView,
          title,
          offerRadioGroup,
          annualOfferButton,
          monthlyOfferButton,
          firstChargeDateText,
          startTrialButton,
          restorePurchaseButton);
    }
    // id names the first failed lookup; for example, with first_charge_date_text absent the
    // message names it, and the start-trial and restore buttons are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
