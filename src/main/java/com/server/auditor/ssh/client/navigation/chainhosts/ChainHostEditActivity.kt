/*
 * Hosts a navigation graph as the activity's whole content. The launch intent's extras become the
 * start destination's arguments.
 */
package com.server.auditor.ssh.client.navigation.chainhosts

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

/**
 * Holds the jump chain editing flow; the intent's extras are the editor's arguments
 * (app.navigation.ChainHostEditArgs), and the editor finishes it with its result.
 */
class ChainHostEditActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start: after recreation the fragment manager restores the nav host and
        // its back stack itself, so adding one here would stack a second graph.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.chain_host_edit_flow, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
        }
    }
}
