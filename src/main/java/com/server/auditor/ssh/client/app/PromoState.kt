package com.server.auditor.ssh.client.app

import android.content.SharedPreferences

/** Whether the back-up and sync promotion was shown, so that it is not offered again. */
class PromoState(private val preferences: SharedPreferences) {
    val isShown: Boolean
        get() = preferences.getBoolean(KEY, false)

    fun setShown() = preferences.edit().putBoolean(KEY, true).apply()

    private companion object {
        const val KEY = "back_up_and_sync_promo_shown"
    }
}
