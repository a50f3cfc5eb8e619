/*
 * Reads and writes the purchased product id in shared preferences under one fixed key; reading
 * gives null until a value has been stored.
 */
package settings

import android.content.SharedPreferences

/** Keeps the store product of the subscription the user bought on this device. */
class SettingsRepository(private val preferences: SharedPreferences) {

    var purchasedProductId: String?
        get() = preferences.getString(PURCHASED_PRODUCT_KEY, null)
        set(value) = preferences.edit().putString(PURCHASED_PRODUCT_KEY, value).apply()

    companion object {
        private const val PURCHASED_PRODUCT_KEY = "purchased_subscription_product"
    }
}
