/*
 * Picks the first onboarding screen from the launching intent's extras and sets the navigation
 * graph with that screen's arguments. The source extra wins over the authentication extra, and
 * with neither the graph keeps its own start destination. Callers launch the activity through the
 * companion's helpers, each of which puts only one of the two extras. A later intent delivered to
 * the running activity may carry a token, which is handed to the e-mail screen if that screen is
 * on top.
 */
package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.navigation.account.MasterPasswordEnterEmailScreen

/**
 * Hosts the onboarding and sign-in screens (navigation graph `res/xml/onboarding_flow.xml`: Debian's aapt 1 knows no res/navigation). Started without a source it
 * opens on the welcome carousel; started by a screen with its source id it opens the sign-up
 * chooser for that source; started with [unlockIntent] it opens the vault-unlock screen.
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
            // This is checked first, so an intent with both extras opens the sign-up chooser.
            if (intent.hasExtra(SOURCE_EXTRA)) {
                graph.startDestination = R.id.signUpChooserScreen
                val args = Bundle().apply {
                    // Since the extra is present, the default 0 applies only when it is not an
                    // int. These are the same three arguments WelcomeScreenDirections passes, with
                    // both policy flags false.
                    putInt("welcomeSrcScreen", intent.getIntExtra(SOURCE_EXTRA, 0))
                    putBoolean("isNewTermsAndPolicy", false)
                    putBoolean("isNewTermsAndPolicyFromGoogleAuth", false)
                }
                navController.setGraph(graph, args)
            } else if (intent.hasExtra(AUTHENTICATION_EXTRA)) {
                graph.startDestination = R.id.unlockYourTermiusVaultScreen
                navController.setGraph(graph, Bundle().apply {
                    // The model is passed on as the Serializable that unlockIntent stored.
                    putSerializable("authenticationModel", intent.getSerializableExtra(AUTHENTICATION_EXTRA))
                })
            } else {
                // Setting the graph without arguments keeps the start destination declared in the
                // XML.
                navController.graph = graph
            }
        }
    }

    /** The company's identity provider sends the user back with a one-time token for the e-mail step. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents without data, or without a token query parameter, are ignored.
        val token = intent.data?.getQueryParameter("token") ?: return
        val host = supportFragmentManager.findFragmentById(R.id.onboarding_nav_host) as NavHostFragment
        (host.childFragmentManager.primaryNavigationFragment as? MasterPasswordEnterEmailScreen)?.onOneTimeToken(token)
    }

    companion object {
        const val SOURCE_EXTRA = "onboarding_source"
        /**
         * Private, so unlockIntent is the only way to set it, always paired with an
         * AuthenticationModel.
         */
        private const val AUTHENTICATION_EXTRA = "onboarding_authentication"

        /** Opens the vault-unlock screen, the sign-in of the account signed in here. */
        @JvmStatic
        fun unlockIntent(context: Context, authentication: AuthenticationModel): Intent =
            Intent(context, OnboardingActivity::class.java).putExtra(AUTHENTICATION_EXTRA, authentication)

        private fun intent(activity: Activity, source: Int) =
            Intent(activity, OnboardingActivity::class.java).putExtra(SOURCE_EXTRA, source)

        @JvmStatic
        fun start(activity: Activity, source: Int) {
            activity.startActivity(intent(activity, source))
        }

        /** Starts the activity with [source] as its request code too. */
        @JvmStatic
        fun startForResult(activity: Activity, source: Int) {
            // The caller's result callback gets the source back as its request code.
            activity.startActivityForResult(intent(activity, source), source)
        }
    }
}
