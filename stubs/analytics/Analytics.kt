// Stand-in for the analytics service: each event the app reports is written to the log, and
// nothing leaves the device.
package analytics

import timber.log.Timber

class Analytics private constructor() {

    private fun track(event: String, vararg values: Any?) = Timber.i("analytics: %s %s", event, values.toList())

    /** The welcome carousel was opened. */
    fun trackStart() = track("onboarding_start")

    /** A welcome carousel page was selected. */
    fun trackPageSelected(page: Int) = track("onboarding_page_selected", page)

    /** Prepares the analytics service before a screen reports to it. */
    fun initialize() = track("initialize")

    /** The two-factor setup screen was shown. */
    fun reportConfigureTwoFactorAuthShown() = track("configure_two_factor_auth_shown")

    fun logEvent() = track("logEvent")

    fun trackAppUsageTypeSelected(vararg values: Any?) = track("trackAppUsageTypeSelected", *values)

    fun trackAppUsageSurveySkipped() = track("trackAppUsageSurveySkipped")

    fun sendSurveyCompleted(vararg values: Any?) = track("sendSurveyCompleted", *values)

    fun sendSurveySkipped() = track("sendSurveySkipped")

    fun sendSurvey(vararg values: Any?) = track("sendSurvey", *values)

    fun dismissSurvey() = track("dismissSurvey")

    fun trackPromotionShown() = track("trackPromotionShown")

    fun setTrialExtensionRequired(vararg values: Any?) = track("setTrialExtensionRequired", *values)

    fun markTrialRejected() = track("markTrialRejected")

    fun trackPurchaseStarted(vararg values: Any?) = track("trackPurchaseStarted", *values)

    fun trackPurchaseResult(vararg values: Any?) = track("trackPurchaseResult", *values)

    fun logHostPicker() = track("logHostPicker")

    fun logScreen(vararg values: Any?) = track("logScreen", *values)

    fun clearCache() = track("clearCache")

    fun logError(vararg values: Any?) = track("logError", *values)

    fun logSuccess() = track("logSuccess")

    fun reportAwsBucketsListShown() = track("reportAwsBucketsListShown")

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
