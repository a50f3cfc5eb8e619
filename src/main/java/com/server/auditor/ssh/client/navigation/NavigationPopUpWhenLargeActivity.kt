package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable

/**
 * Hosts flows that show as a pop-up on large screens. The key editor and the keychain start the
 * team-vault setup flow here; the flow's screens are not in this build yet, so the activity only
 * carries the destination it was started with.
 */
class NavigationPopUpWhenLargeActivity : AppCompatActivity() {

    sealed class NavigationDestination : Serializable {
        class SetupTeamVaultFlow(val startDestination: SetupTeamVaultFlowStartDestination) : NavigationDestination()
    }

    sealed class SetupTeamVaultFlowStartDestination : Serializable {
        /** The onboarding step, for these items (typed ids) under one flow id. */
        class Onboarding(val entities: List<*>, val flowId: String) : SetupTeamVaultFlowStartDestination()
    }

    companion object {
        const val DESTINATION_EXTRA = "navigation_destination"

        private fun intent(activity: Activity, destination: NavigationDestination) =
            Intent(activity, NavigationPopUpWhenLargeActivity::class.java).putExtra(DESTINATION_EXTRA, destination)

        @JvmStatic
        fun start(activity: Activity, destination: NavigationDestination) {
            activity.startActivity(intent(activity, destination))
        }

        /** Starts the flow through the caller's launcher, which gets the flow's result. */
        @JvmStatic
        fun launch(launcher: ActivityResultLauncher<Intent>, activity: Activity, destination: NavigationDestination) {
            launcher.launch(intent(activity, destination))
        }
    }
}
