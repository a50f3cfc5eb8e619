/*
 * Opens up to three independent notices in one call from the main window's first start. Each check
 * stands alone, so several notices can open one after another.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.interactors.InAppMessageForceActionIds
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NavigationDestination
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NoticeScreen
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity
import core.App
import update.AppUpdateSource

/**
 * The notices the main window opens at start: the update notice when the store offers a newer
 * version; the back-up and sync promotion, once, while signed out with hosts in the vault; the move
 * to the new encryption when an in-app message forces an action (its ids, as the in-app messaging
 * service leaves them in the setting [KEY_FORCE_ACTION_IDS]: `{"list": [ids]}`).
 */
object StartNotices {
    const val KEY_FORCE_ACTION_IDS = "in_app_message_force_action_ids"

    fun open(activity: Activity) {
        val storage = TermiusStorage.getInstance()
        // Any non-null result from the update source counts as a newer version.
        if (AppUpdateSource.checkForUpdate() != null) {
            NavigationPopUpWhenLargeActivity.start(activity, NavigationDestination.Notice(NoticeScreen.UPDATE_INFO))
        }
        val app = App.getInstance()
        // Deleted hosts are not counted, so a vault holding only deleted hosts shows no promotion.
        // This method only reads promoState.isShown and never sets it.
        if (!storage.isLoggedIn() && !app.promoState.isShown && app.hostDBAdapter.itemsCountWhichNotDeleted > 0) {
            NavigationPopUpWhenLargeActivity.start(activity, NavigationDestination.Notice(NoticeScreen.BACK_UP_AND_SYNC))
        }
        // No stored setting, JSON that parses to null, a missing list or an empty one all end
        // without opening anything. Otherwise only the first id is passed on, as the action_id
        // extra: a list of two ids opens the screen once, with the first.
        storage.preferences.getString(KEY_FORCE_ACTION_IDS, null)
            ?.let { Gson().fromJson(it, InAppMessageForceActionIds::class.java)?.list?.firstOrNull() }
            ?.let { activity.startActivity(Intent(activity, NewCryptoActivity::class.java).putExtra("action_id", it)) }
    }
}
