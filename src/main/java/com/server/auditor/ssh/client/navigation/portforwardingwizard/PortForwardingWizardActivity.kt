/*
 * Hosts the wizard's navigation graph in a NavHostFragment placed directly in the content view.
 * The wizard data from the launching intent is passed as the graph's start arguments, and the rule
 * type picks the first step. Callers build the launch intent with intent(), which stores the data
 * under EXTRA_WIZARD_DATA.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

/**
 * Holds the port-forwarding wizard's steps. A local rule starts at its own host step, a remote or
 * dynamic rule at the shared host step; the label step saves the rule and finishes with RESULT_OK.
 */
class PortForwardingWizardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a re-creation the host fragment already exists and is reused; otherwise one is
        // added with commitNow, so its navController is ready on the next lines.
        val host = supportFragmentManager.findFragmentById(android.R.id.content) as? NavHostFragment
            ?: NavHostFragment().also {
                supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        @Suppress("DEPRECATION")
        val wizardData = intent.getParcelableExtra<PortForwardingWizardData>(EXTRA_WIZARD_DATA)
            ?: PortForwardingWizardData()
        val navController = host.navController
        val graph = navController.navInflater.inflate(R.xml.port_forwarding_wizard_flow)
        // Type 0 goes to intermediateHostLocalRule; 1, 2 and any other value go to hostSelector.
        graph.startDestination =
            if (wizardData.portForwardingType == 0) R.id.intermediateHostLocalRule else R.id.hostSelector
        navController.setGraph(graph, Bundle().apply { putParcelable(EXTRA_WIZARD_DATA, wizardData) })
    }

    companion object {
        const val EXTRA_WIZARD_DATA = "wizardData"

        fun intent(context: Context, wizardData: PortForwardingWizardData): Intent =
            Intent(context, PortForwardingWizardActivity::class.java)
                .putExtra(EXTRA_WIZARD_DATA, wizardData)
    }
}
