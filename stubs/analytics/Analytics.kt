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

    /** A keychain key row was tapped (biometric or plain). */
    fun trackKeyItemClicked(biometric: Boolean) = track("key_item_clicked", biometric)

    /** A way of adding a key was chosen. */
    fun trackKeyAddAction(action: AnalyticsEvents.KeyAddAction, screen: AnalyticsEvents.KeyCreationScreen, type: AnalyticsEvents.KeychainItemType) =
        track("key_add_action", action, screen, type)

    /** The share button of a selected key was pressed. */
    fun trackShareKeyFabClicked(biometric: Boolean) = track("share_key_fab_clicked", biometric)

    /** The add button of the keychain or the key picker was pressed. */
    fun trackAddButtonClicked(keyPicker: Boolean) = track("add_button_clicked", keyPicker)

    /** An item kind was chosen in the add menu. */
    fun trackAddItemSelected(type: AnalyticsEvents.KeychainItemType, screen: AnalyticsEvents.KeyCreationScreen) =
        track("add_item_selected", type, screen)

    /** Multi-select started on a screen. */
    fun trackMultiSelectStarted(screen: AnalyticsEvents.MultiSelectScreen) = track("multi_select_started", screen)

    /** A copy or move to another vault started. */
    fun trackVaultActionStarted(event: vaultevents.ShareEventRequest) =
        track("vault_action_started", event)

    /** A copy or move to another vault finished. */
    fun trackVaultActionFinished(event: vaultevents.ShareEventCompleted) =
        track("vault_action_finished", event)

    /** The keychain's counts. */
    fun trackKeychainStats(biometricKeys: Int, identities: Int, sshKeys: Int, screen: AnalyticsEvents.KeychainStatsScreen?,
                           type: AnalyticsEvents.KeychainItemType?, certificates: Int) =
        track("keychain_stats", biometricKeys, identities, sshKeys, screen, type, certificates)

    /** Team vault setup was opened from a context menu. */
    fun trackSetupTeamVaultFromContextMenu(entryPoint: AnalyticsEvents.SetupTeamVaultEntryPoint, type: AnalyticsEvents.SetupTeamVaultEntityType) =
        track("setup_team_vault_context_menu", entryPoint, type)

    /** Team vault setup started. */
    fun trackSetupTeamVaultStarted(source: AnalyticsEvents.SetupTeamVaultSource, flowId: String) =
        track("setup_team_vault_started", source, flowId)

    /** An action of the key sharing sheet. */
    fun logEvent(event: AnalyticsEvents.ShareKeyEvent) = track("share_key", event)

    /** The vault filter was opened. */
    fun sendVaultFilterClickEvent() = track("vault_filter_click")

    /** The vault filter's choice changed. */
    fun sendVaultFilterChangedEvent(count: Int, personalIncluded: Boolean) = track("vault_filter_changed", count, personalIncluded)
    /** A port-forwarding rule type was picked. */
    fun reportTypeSelected() = track("port_forwarding_type_selected")

    /** An event about a port-forwarding rule. */
    fun reportEvent(event: events.RuleEvent) = track("rule_event", event)

    /** A new port-forwarding rule was started. */
    fun reportRuleCreationStarted() = track("port_forwarding_rule_creation_started")

    /** A screen was opened for an item. */
    fun reportScreenOpened(screen: AnalyticsEvents.Screen, id: String) = track("screen_opened", screen, id)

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
    fun reportEnterEmailScreenReturningUser() = track("enter_email_screen", "returning user")

    fun reportEnterEmailScreenNewUser() = track("enter_email_screen", "new user")

    fun reportEnterpriseSsoStarted() = track("enterprise_sso_started")

    fun reportSsoLoginError(error: String) = track("sso_login_error", error)
    fun trackScreen() = track("screen")

    fun trackEditKey(isBiometric: Boolean) = track("edit_key", isBiometric)

    fun trackCreateKey(isBiometric: Boolean) = track("create_key", isBiometric)

    fun trackCertificateEvent(
        action: AnalyticsEvents.Action,
        screen: AnalyticsEvents.Screen,
        itemType: AnalyticsEvents.ItemType
    ) = track("certificate", action, screen, itemType)

    fun trackCertificateClosed(itemType: AnalyticsEvents.ItemType, screen: AnalyticsEvents.Screen) =
        track("certificate_closed", itemType, screen)

    fun sendSelectionEvent() = track("selection")

    fun reportEditKeyScreenOpened() = track("edit_key_screen_opened")

    fun reportKeyImport(
        method: AnalyticsEvents.ImportMethod,
        screen: AnalyticsEvents.Screen,
        entity: AnalyticsEvents.ImportEntity
    ) = track("key_import", method, screen, entity)

    fun reportImportOptionsShown(entity: AnalyticsEvents.ImportEntity, screen: AnalyticsEvents.Screen) =
        track("import_options_shown", entity, screen)

    fun reportMoveToVaultClicked() = track("move_to_vault_clicked")

    fun reportVaultSelectorOpened(source: AnalyticsEvents.VaultSelectorSource, funnelId: String) =
        track("vault_selector_opened", source, funnelId)

    fun sendEntityActionStarted(event: Any) = track("entity_action_started", event)

    fun sendEntityActionCompleted(event: Any) = track("entity_action_completed", event)

    fun reportExportPublicKey(isBiometric: Boolean) = track("export_public_key", isBiometric)

    fun reportExportToHost(isBiometric: Boolean) = track("export_to_host", isBiometric)

    fun trackKeychainCounts(
        keysBiometricEnableCount: Int,
        keysBiometricDisableCount: Int,
        identitiesCount: Int,
        certificatesCount: Int,
        location: AnalyticsEvents.KeychainItemLocation,
        source: AnalyticsEvents.ImportSource,
        keychainItem: AnalyticsEvents.KeychainItemType,
    ) = track(
        "keychain_counts", keysBiometricEnableCount, keysBiometricDisableCount, identitiesCount,
        certificatesCount, location, source, keychainItem
    )

    fun trackKeychainCountsWithoutSource(
        keysBiometricEnableCount: Int,
        keysBiometricDisableCount: Int,
        identitiesCount: Int,
        location: AnalyticsEvents.KeychainItemLocation,
        keychainItem: AnalyticsEvents.KeychainItemType,
        certificatesCount: Int,
    ) = track(
        "keychain_counts", keysBiometricEnableCount, keysBiometricDisableCount, identitiesCount,
        certificatesCount, location, keychainItem
    )

    fun sendTeamPresenceScreenShownEvent() = track("team_presence_screen_shown")

    fun trackExpiredTeamMemberScreenShown() = track("expired_team_member_screen_shown")

    fun trackExpiredTeamOwnerScreenShown() = track("expired_team_owner_screen_shown")

    fun trackExpiredTeamOwnerAction() = track("expired_team_owner_action")

    fun reportPromoScreenFinished() = track("back_up_and_sync_promo_finished")

    fun reportVaultScreenFinished() = track("back_up_and_sync_vault_screen_finished")

    fun reportSyncSetup(enabled: Boolean) = track("back_up_and_sync_sync_setup", enabled)

    fun logRetry() = track("quick_import_retry")

    fun logImport() = track("quick_import_import")

    fun logDoneClick() = track("back_up_and_sync_desktop_done")

    fun logCloseClick() = track("back_up_and_sync_desktop_close")

    fun logScreenOpened() = track("back_up_and_sync_desktop_opened")
    fun trackSnippetExecuted(vararg values: Any?) = track("trackSnippetExecuted", *values)

    /** The terminal panel's snippets tab was opened. */
    fun trackSnippetsTabOpened() = track("snippets_tab_opened")

    /** Creating a snippet was started from the terminal panel. */
    fun trackCreateSnippetFromPanel() = track("create_snippet_from_panel")

    fun trackConnectionProtocol(vararg values: Any?) = track("trackConnectionProtocol", *values)

    fun logDisconnectMessage(vararg values: Any?) = track("logDisconnectMessage", *values)

    fun logFingerprintEvent(vararg values: Any?) = track("logFingerprintEvent", *values)

    fun logConnectionFailure(vararg values: Any?) = track("logConnectionFailure", *values)

    fun logPortForwarding(vararg values: Any?) = track("logPortForwarding", *values)

    fun logConnectionCancel(vararg values: Any?) = track("logConnectionCancel", *values)

    fun logHostPicker() = track("logHostPicker")

    fun logScreen(vararg values: Any?) = track("logScreen", *values)

    fun clearCache() = track("clearCache")

    fun logError(vararg values: Any?) = track("logError", *values)

    fun logSuccess() = track("logSuccess")

    fun markFreePlanSelected() = track("markFreePlanSelected")

    fun reportAwsBucketsListShown() = track("reportAwsBucketsListShown")

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
