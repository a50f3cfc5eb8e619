/*
 * Reads and sets one boolean preference, false until set; apply changes it in memory at once and
 * writes it to disk later.
 */
package promo

import android.content.SharedPreferences

/** Whether the promo shown when a trial or plan runs out has been seen. */
class TrialPromoShowedInteractor(private val preferences: SharedPreferences) {

    val isTrialPromoShown: Boolean
        get() = preferences.getBoolean(TRIAL_PROMO_SHOWN_KEY, false)

    fun setTrialPromoShown() = preferences.edit().putBoolean(TRIAL_PROMO_SHOWN_KEY, true).apply()

    companion object {
        const val TRIAL_PROMO_SHOWN_KEY = "trial_promo_shown"
    }
}
