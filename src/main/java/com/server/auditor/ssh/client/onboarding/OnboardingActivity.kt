package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R

/**
 * Hosts the onboarding and sign-in screens (navigation graph `res/xml/onboarding_flow.xml`: Debian's aapt 1 knows no res/navigation). Started without a source it
 * opens on the welcome carousel; started by a screen with its source id it opens the sign-up
 * chooser for that source.
 */
class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.onboarding_activity)

        // Set again after a re-creation too: the controller then restores its saved back stack.
        run {
            val host = supportFragmentManager.findFragmentById(R.id.onboarding_nav_host) as NavHostFragment
            val navController = host.navController
            val graph = navController.navInflater.inflate(R.xml.onboarding_flow)
            if (intent.hasExtra(SOURCE_EXTRA)) {
                graph.startDestination = R.id.signUpChooserScreen
                val args = Bundle().apply {
                    putInt("welcomeSrcScreen", intent.getIntExtra(SOURCE_EXTRA, 0))
                    putBoolean("isNewTermsAndPolicy", false)
                    putBoolean("isNewTermsAndPolicyFromGoogleAuth", false)
                }
                navController.setGraph(graph, args)
            } else {
                navController.graph = graph
            }
        }
    }

    companion object {
        const val SOURCE_EXTRA = "onboarding_source"

        private fun intent(activity: Activity, source: Int) =
            Intent(activity, OnboardingActivity::class.java).putExtra(SOURCE_EXTRA, source)

        @JvmStatic
        fun start(activity: Activity, source: Int) {
            activity.startActivity(intent(activity, source))
        }

        /** Starts the activity with [source] as its request code too. */
        @JvmStatic
        fun startForResult(activity: Activity, source: Int) {
            activity.startActivityForResult(intent(activity, source), source)
        }
    }
}
