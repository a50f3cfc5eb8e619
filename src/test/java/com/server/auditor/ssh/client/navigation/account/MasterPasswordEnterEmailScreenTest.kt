package com.server.auditor.ssh.client.navigation.account

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import authserver.AuthServer
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.click
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.currentScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.idle
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.snackbarText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The master-password e-mail step, opened in the onboarding activity's graph. */
@RunWith(RobolectricTestRunner::class)
class MasterPasswordEnterEmailScreenTest {

    @Before
    fun setUp() {
        AuthServer.reset()
        TermiusStorage.getInstance().preferences.edit().clear().commit()
    }

    private fun open(email: String): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OnboardingActivity::class.java)
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        idle()
        val host = (activity as OnboardingActivity).supportFragmentManager
            .findFragmentById(R.id.onboarding_nav_host) as NavHostFragment
        host.navController.navigate(R.id.masterPasswordEnterEmailScreen, bundleOf("email" to email))
        idle()
        return activity
    }

    @Test
    fun malformedAddressIsRefused() {
        val activity = open("ann@")
        assertTrue(currentScreen(activity) is MasterPasswordEnterEmailScreen)
        assertEquals("ann@", activity.findViewById<EditText>(R.id.email_edit_text)!!.text.toString())
        click(activity, R.id.continue_button)
        assertEquals("This does not look like an e-mail address",
            activity.findViewById<TextInputLayout>(R.id.email_layout)!!.error.toString())
        assertTrue(currentScreen(activity) is MasterPasswordEnterEmailScreen)
    }

    @Test
    fun enterpriseSsoOpensTheCompanyLoginPageOrSaysItIsNotSetUp() {
        TermiusStorage.getInstance().preferences.edit().putBoolean("enterprise_sso_enabled", true).commit()
        AuthServer.ssoDomains["corp.example"] = "https://idp.corp.example/login"
        // A browser to open the page in.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://idp.corp.example/login")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        )

        val activity = open("ann@example.com")
        click(activity, R.id.sso_button)
        assertEquals("Your company has not set up single sign-on.", snackbarText(activity))

        activity.findViewById<EditText>(R.id.email_edit_text)!!.setText("ann@corp.example")
        idle()
        click(activity, R.id.continue_button)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("https://idp.corp.example/login", opened?.dataString)
    }
}
