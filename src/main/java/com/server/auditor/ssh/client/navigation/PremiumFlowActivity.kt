/*
 * Runs one premium flow per activity instance: intent() packs a navigation graph id, an optional
 * start destination and an optional argument bundle into extras, and onCreate reads them back to
 * build and set the graph. The content view is a bare FragmentContainerView with the
 * premium_nav_host id. After a re-creation the restored NavHostFragment is found by that id, so a
 * new one is added only on the first start.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

/**
 * Hosts the premium flows, each a navigation graph in res/xml (Debian's aapt 1 knows no
 * res/navigation): the introductory offer and its survey, purchase processing and restoring, and
 * the Pro trial's screens. The screens end the flow by finishing this activity with their result.
 */
class PremiumFlowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FragmentContainerView(this).apply { id = R.id.premium_nav_host })

        val host = supportFragmentManager.findFragmentById(R.id.premium_nav_host) as NavHostFragment?
            ?: NavHostFragment().also {
                // commitNow attaches the host before the next line, so host.navController is
                // already set up when it is read; setPrimaryNavigationFragment lets the host
                // handle system Back first.
                supportFragmentManager.beginTransaction()
                    .add(R.id.premium_nav_host, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        // Set again after a re-creation too: the controller then restores its saved back stack.
        val navController = host.navController
        // Without the graph extra, the introductory offer graph is the one that opens.
        val graph = navController.navInflater.inflate(intent.getIntExtra(GRAPH_EXTRA, R.xml.introductory_offer_flow))
        if (intent.hasExtra(START_EXTRA)) {
            // A start destination given to intent() overrides the graph's own; without that extra
            // the graph keeps its start.
            graph.startDestination = intent.getIntExtra(START_EXTRA, graph.startDestination)
        }
        navController.setGraph(graph, intent.getBundleExtra(ARGS_EXTRA))
    }

    companion object {
        private const val GRAPH_EXTRA = "premium_flow_graph"
        private const val START_EXTRA = "premium_flow_start"
        private const val ARGS_EXTRA = "premium_flow_args"

        /** Opens [graph] at [startDestination] (its own start when null) with [args]. */
        @JvmStatic
        fun intent(context: Context, graph: Int, startDestination: Int? = null, args: Bundle? = null): Intent =
            Intent(context, PremiumFlowActivity::class.java).apply {
                putExtra(GRAPH_EXTRA, graph)
                // Null arguments put no extra at all, which onCreate reads as the graph's own
                // start and no arguments.
                startDestination?.let { putExtra(START_EXTRA, it) }
                args?.let { putExtra(ARGS_EXTRA, it) }
            }
    }
}
