/*
 * Callers pass a NavigationDestination through start or launch; onCreate reads it from the intent
 * extra and sets the NavHostFragment's graph to match. The setup flow gets its own graph, with the
 * start destination as an argument. Notices share one graph whose start screen comes from the
 * NoticeScreen value. Expired teams use one graph, with the owner's screen swapped in as the start
 * for owners.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import java.io.Serializable

/**
 * Hosts flows that show as a pop-up on large screens. The key editor, the keychain and the debug
 * panel start the team-vault setup flow here (graph res/xml/setup_team_vault_flow.xml); the flow
 * ends the activity with RESULT_OK once the vault is set up. The expired-team screens and the promotions and notices show here too.
 */
class NavigationPopUpWhenLargeActivity : AppCompatActivity() {

    /**
     * Serializable so the whole destination, including nested values, can be put in an intent
     * extra.
     */
    sealed class NavigationDestination : Serializable {
        class SetupTeamVaultFlow(val startDestination: SetupTeamVaultFlowStartDestination) : NavigationDestination()

        /** The team's subscription expired: the owner's screen, or the members'. */
        class ExpiredTeam(val isOwner: Boolean) : NavigationDestination()

        /** A promotion or notice screen. */
        class Notice(val notice: NoticeScreen) : NavigationDestination()
    }

    /**
     * Each value names the start screen to set in the notices graph.
     */
    enum class NoticeScreen(val destinationId: Int) {
        MULTIKEY_PROMOTION(R.id.multikeyPromotionScreen),
        UPDATE_INFO(R.id.updateInfoScreen),
        BACK_UP_AND_SYNC(R.id.backUpAndSyncPromoScreen),
        QUICK_IMPORT(R.id.quickImportDesktopPromoScreen),
        BACK_UP_FROM_DESKTOP(R.id.backUpAndSyncDesktopPromoScreen),
        BACK_UP_PROGRESS(R.id.backUpAndSyncProgressScreen),
    }

    sealed class SetupTeamVaultFlowStartDestination : Serializable {
        /** The onboarding step, for these items (typed ids) under one flow id. */
        class Onboarding(val entities: List<*>, val flowId: String) : SetupTeamVaultFlowStartDestination()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.pop_up_nav_host })
        // After recreation the fragment manager has already restored the NavHostFragment, so it is
        // reused. Only on first creation is a new one added, with commitNow so that its
        // navController is usable at once.
        val host = supportFragmentManager.findFragmentById(R.id.pop_up_nav_host) as NavHostFragment?
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction()
                    .add(R.id.pop_up_nav_host, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        // The cast throws if the extra is missing or is not a NavigationDestination.
        val destination = intent.getSerializableExtra(DESTINATION_EXTRA) as NavigationDestination
        when (destination) {
            is NavigationDestination.SetupTeamVaultFlow -> host.navController.setGraph(
                R.xml.setup_team_vault_flow,
                Bundle().apply { putSerializable(START_DESTINATION_ARG, destination.startDestination) }
            )
            is NavigationDestination.Notice -> host.navController.apply {
                // The start destination is changed on the inflated graph before the graph is
                // assigned, so navigation opens at the chosen screen; no arguments are passed.
                graph = navInflater.inflate(R.xml.notices_flow).apply { startDestination = destination.notice.destinationId }
            }
            is NavigationDestination.ExpiredTeam -> host.navController.apply {
                graph = navInflater.inflate(R.xml.expired_team_flow).apply {
                    // For members the graph keeps the start destination its XML declares.
                    if (destination.isOwner) startDestination = R.id.expiredTeamOwnerScreen
                }
            }
        }
    }

    companion object {
        const val DESTINATION_EXTRA = "navigation_destination"
        const val START_DESTINATION_ARG = "startDestination"

        /**
         * Both start and launch build the intent here, so the extra name is set in one place.
         */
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
