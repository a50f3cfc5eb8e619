/*
 * Reads the arguments of the introductory offer congratulations screen from a Bundle. The single
 * required, non-null IntroductoryOfferGranted value is checked, stored in a map, and read back
 * through its getter. Equality, hash and text form are all based on that value.
 */
package app.navigation;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted;

import java.io.Serializable;
import java.util.HashMap;

public class IntroductoryOfferCongratulationsScreenArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private IntroductoryOfferCongratulationsScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  public static IntroductoryOfferCongratulationsScreenArgs fromBundle(Bundle bundle) {
    IntroductoryOfferCongratulationsScreenArgs __result = new IntroductoryOfferCongratulationsScreenArgs();
    // Setting the class loader lets the Bundle rebuild the Parcelable or Serializable value using
    // the app's classes.
    bundle.setClassLoader(IntroductoryOfferCongratulationsScreenArgs.class.getClassLoader());

    if (bundle.containsKey("introductory_offer_granted")) {
      IntroductoryOfferGranted introductoryOfferGranted;
      // The check is made on the declared class, so it gives the same answer on every call; if the
      // type implemented neither interface, every Bundle that holds the key would fail here.
      if (Parcelable.class.isAssignableFrom(IntroductoryOfferGranted.class) ||
          Serializable.class.isAssignableFrom(IntroductoryOfferGranted.class)) {
        // The raw value is cast, so a value of another type under this key throws
        // ClassCastException.
        introductoryOfferGranted = (IntroductoryOfferGranted) bundle.get("introductory_offer_granted");
      } else {
        throw new UnsupportedOperationException(IntroductoryOfferGranted.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key that is present but holds null is rejected just like a missing key, so the getter
      // never returns null for an instance made here.
      if (introductoryOfferGranted == null) {
        throw new IllegalArgumentException("Argument \"introductory_offer_granted\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("introductory_offer_granted", introductoryOfferGranted);
    } else {
      throw new IllegalArgumentException("Required argument \"introductory_offer_granted\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public IntroductoryOfferGranted getIntroductoryOfferGranted() {
    return (IntroductoryOfferGranted) values.get("introductory_offer_granted");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    IntroductoryOfferCongratulationsScreenArgs that = (IntroductoryOfferCongratulationsScreenArgs) object;
    // Instances made by fromBundle always hold the key, so for them this check passes and the
    // comparison comes down to the value.
    if (values.containsKey("introductory_offer_granted") != that.values.containsKey("introductory_offer_granted")) {
      return false;
    }
    // A null-safe comparison that relies on IntroductoryOfferGranted.equals, so value equality
    // rather than identity decides the result.
    if (getIntroductoryOfferGranted() != null ? !getIntroductoryOfferGranted().equals(that.getIntroductoryOfferGranted()) : that.getIntroductoryOfferGranted() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The result is 31 plus the value's hash, or 31 when the value is null.
    result = 31 * result + (getIntroductoryOfferGranted() != null ? getIntroductoryOfferGranted().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "IntroductoryOfferCongratulationsScreenArgs{"
        + "introductoryOfferGranted=" + getIntroductoryOfferGranted()
        + "}";
  }
}
