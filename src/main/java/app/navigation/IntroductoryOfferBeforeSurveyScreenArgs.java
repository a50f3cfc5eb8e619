/*
 * Reads the arguments of the introductory offer before-survey screen from a Bundle. The single
 * required boolean, allowBackNavigation, is stored in a map and read back through its getter.
 * Equality, hash and text form are all based on that value.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class IntroductoryOfferBeforeSurveyScreenArgs implements NavArgs {
  private final HashMap values = new HashMap();

  private IntroductoryOfferBeforeSurveyScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  public static IntroductoryOfferBeforeSurveyScreenArgs fromBundle(Bundle bundle) {
    IntroductoryOfferBeforeSurveyScreenArgs __result = new IntroductoryOfferBeforeSurveyScreenArgs();
    // Setting the class loader lets the Bundle unmarshal values whose classes belong to the app.
    bundle.setClassLoader(IntroductoryOfferBeforeSurveyScreenArgs.class.getClassLoader());

    if (bundle.containsKey("allowBackNavigation")) {
      boolean allowBackNavigation;
      allowBackNavigation = bundle.getBoolean("allowBackNavigation");
      __result.values.put("allowBackNavigation", allowBackNavigation);
    } else {
      // There is no default value, so a Bundle without this key is rejected instead of falling
      // back to false.
      throw new IllegalArgumentException("Required argument \"allowBackNavigation\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getAllowBackNavigation() {
    // Unboxing works because fromBundle, the only way to build an instance, always stores this
    // key.
    return (boolean) values.get("allowBackNavigation");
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
    IntroductoryOfferBeforeSurveyScreenArgs that = (IntroductoryOfferBeforeSurveyScreenArgs) object;
    if (values.containsKey("allowBackNavigation") != that.values.containsKey("allowBackNavigation")) {
      return false;
    }
    if (getAllowBackNavigation() != that.getAllowBackNavigation()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // True gives 31 * 1 + 1 = 32, and false gives 31.
    result = 31 * result + (getAllowBackNavigation() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "IntroductoryOfferBeforeSurveyScreenArgs{"
        + "allowBackNavigation=" + getAllowBackNavigation()
        + "}";
  }
}
