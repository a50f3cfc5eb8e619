/*
 * Keeps three boolean flags in insensitiveKeyValueRepository. Each setter writes one flag through
 * edit().apply(), and isOfferAvailable combines two of them.
 */
package com.server.auditor.ssh.client.interactors

import com.server.auditor.ssh.client.app.TermiusStorage

/**
 * The introductory offer's flags in the app's settings: whether the offer is switched on, whether
 * it has been shown, and whether its flow is still running.
 */
class IntroductoryOfferInteractor(termiusStorage: TermiusStorage) {

    private val preferences = termiusStorage.insensitiveKeyValueRepository

    val isOfferAvailable: Boolean
        get() = preferences.getBoolean(OFFER_ENABLED_KEY, false) && !preferences.getBoolean(OFFER_SHOWN_KEY, false)

    fun setOfferEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(OFFER_ENABLED_KEY, enabled).apply()
    }

    fun setOfferShown(shown: Boolean) {
        preferences.edit().putBoolean(OFFER_SHOWN_KEY, shown).apply()
    }

    fun setLoading(loading: Boolean) {
        // Stores the flow-running flag under its own key, separate from the enabled and shown
        // flags.
        preferences.edit().putBoolean(OFFER_FLOW_RUNNING_KEY, loading).apply()
    }

    companion object {
        private const val OFFER_ENABLED_KEY = "introductory_offer_enabled"
        private const val OFFER_SHOWN_KEY = "introductory_offer_shown"
        private const val OFFER_FLOW_RUNNING_KEY = "introductory_offer_flow_running"
    }
}
