/*
 * Reads the one Calendar argument from a Bundle and compares instances by that value. fromBundle
 * is the only way to build an instance, and it throws IllegalArgumentException for a missing key
 * and for a key holding null, so every returned object has a non-null date.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Arguments for the trial-extended screen; the new end date of the trial is required, must not be
 * null and has no default.
 */
public class ProTrialSuccessfullyExtendedScreenArgs implements NavArgs {
  /**
   * Holds only extendedUntilDate, which is put once in fromBundle and never changed afterwards.
   */
  private final HashMap values = new HashMap();

  private ProTrialSuccessfullyExtendedScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  public static ProTrialSuccessfullyExtendedScreenArgs fromBundle(Bundle bundle) {
    ProTrialSuccessfullyExtendedScreenArgs __result = new ProTrialSuccessfullyExtendedScreenArgs();
    // Lets the bundle resolve classes when it unparcels the Serializable date.
    bundle.setClassLoader(ProTrialSuccessfullyExtendedScreenArgs.class.getClassLoader());

    if (bundle.containsKey("extendedUntilDate")) {
      // The cast throws ClassCastException if a non-Calendar Serializable sits under the key.
      Calendar extendedUntilDate = (Calendar) bundle.getSerializable("extendedUntilDate");
      if (extendedUntilDate == null) {
        throw new IllegalArgumentException("Argument \"extendedUntilDate\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("extendedUntilDate", extendedUntilDate);
    } else {
      throw new IllegalArgumentException("Required argument \"extendedUntilDate\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public Calendar getExtendedUntilDate() {
    return (Calendar) values.get("extendedUntilDate");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ProTrialSuccessfullyExtendedScreenArgs that = (ProTrialSuccessfullyExtendedScreenArgs) object;
    // Calendar.equals compares the instant and the calendar's settings, so two args with the same
    // day but different time zones are not equal.
    return getExtendedUntilDate() != null
        ? getExtendedUntilDate().equals(that.getExtendedUntilDate())
        : that.getExtendedUntilDate() == null;
  }

  @Override
  public int hashCode() {
    // 31 plus the date's hash, or 31 alone for a null date, keeps hashCode consistent with equals.
    return 31 + (getExtendedUntilDate() != null ? getExtendedUntilDate().hashCode() : 0);
  }

  @Override
  public String toString() {
    return "ProTrialSuccessfullyExtendedScreenArgs{"
        + "extendedUntilDate=" + getExtendedUntilDate()
        + "}";
  }
}
