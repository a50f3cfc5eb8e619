/*
 * Reads the purchase info from a Bundle and compares instances by that value. fromBundle is the
 * only way to build an instance, and it throws IllegalArgumentException both when the key is
 * missing and when it holds null. Every instance therefore carries a non-null
 * AcknowledgeSubscriptionInfo, which stays fixed after construction.
 */
package app.navigation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo;

import java.util.HashMap;

/**
 * Arguments for the purchase-processing screen; the purchase to acknowledge is required, must not
 * be null and has no default.
 */
public class ProcessingPurchaseNavArgs implements NavArgs {
  /**
   * Holds only purchasedSubscriptionInfo, which is put once in fromBundle.
   */
  private final HashMap values = new HashMap();

  private ProcessingPurchaseNavArgs() {
  }

  @SuppressWarnings("unchecked")
  public static ProcessingPurchaseNavArgs fromBundle(Bundle bundle) {
    ProcessingPurchaseNavArgs __result = new ProcessingPurchaseNavArgs();
    // Lets the bundle resolve the app's classes when it unparcels the Serializable purchase info.
    bundle.setClassLoader(ProcessingPurchaseNavArgs.class.getClassLoader());

    if (bundle.containsKey("purchasedSubscriptionInfo")) {
      AcknowledgeSubscriptionInfo purchasedSubscriptionInfo =
          (AcknowledgeSubscriptionInfo) bundle.getSerializable("purchasedSubscriptionInfo");
      if (purchasedSubscriptionInfo == null) {
        throw new IllegalArgumentException("Argument \"purchasedSubscriptionInfo\" is marked as non-null but was passed a null value.");
      }
      __result.values.put("purchasedSubscriptionInfo", purchasedSubscriptionInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"purchasedSubscriptionInfo\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public AcknowledgeSubscriptionInfo getPurchasedSubscriptionInfo() {
    return (AcknowledgeSubscriptionInfo) values.get("purchasedSubscriptionInfo");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ProcessingPurchaseNavArgs that = (ProcessingPurchaseNavArgs) object;
    // Equality and hashing rest on AcknowledgeSubscriptionInfo's own equals and hashCode; two args
    // wrapping the very same instance are always equal.
    return getPurchasedSubscriptionInfo() != null
        ? getPurchasedSubscriptionInfo().equals(that.getPurchasedSubscriptionInfo())
        : that.getPurchasedSubscriptionInfo() == null;
  }

  @Override
  public int hashCode() {
    // 31 plus the info's hash, or 31 alone for null, keeps hashCode consistent with equals.
    return 31 + (getPurchasedSubscriptionInfo() != null ? getPurchasedSubscriptionInfo().hashCode() : 0);
  }

  @Override
  public String toString() {
    return "ProcessingPurchaseNavArgs{"
        + "purchasedSubscriptionInfo=" + getPurchasedSubscriptionInfo()
        + "}";
  }
}
