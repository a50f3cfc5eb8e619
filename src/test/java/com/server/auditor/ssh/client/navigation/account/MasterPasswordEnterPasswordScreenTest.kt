/*
 * Exercises the password step that follows the master-password e-mail step: a right password with
 * a full sync, wrong passwords up to throttling, a two-factor account, and the reset-mail dialog.
 * Every test gets to the step through enterPassword, which reuses the shared signInStep flow and
 * then taps Continue once more. setUp gives each test one known account, Ann, on a reset service
 * with cleared preferences. tearDown closes a sync server when one was started and clears the
 * system property that points the app at it. Assertions on stored values read the storage
 * singleton after each tap, because the helpers idle until background calls have posted back.
 */
package com.server.auditor.ssh.client.navigation.account

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import account.UserAccount
import authserver.AuthServer
import nk.TeamAccessPolicy
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SyncableModel
import com.server.auditor.ssh.client.navigation.auth.InstallAuthyScreen
import com.server.auditor.ssh.client.navigation.auth.LoginRequireTwoFactorCodeScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.click
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.currentScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.idle
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.signInStep
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.snackbarText
import core.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import syncserver.SyncServer

/** The master-password password step, reached from the e-mail step in the onboarding activity. */
@RunWith(RobolectricTestRunner::class)
class MasterPasswordEnterPasswordScreenTest {

    /**
     * A getter rather than a stored field, so every use calls getInstance again instead of keeping
     * one reference.
     */
    private val storage get() = TermiusStorage.getInstance()
    /**
     * Only the sync test sets this; when it stays null, tearDown skips the close.
     */
    private var server: SyncServer? = null

    @Before
    fun setUp() {
        AuthServer.reset()
        storage.preferences.edit().clear().commit()
        AuthServer.addAccount("ann@example.com", "secret")
    }

    @After
    fun tearDown() {
        server?.close()
        // System properties are global to the JVM, so clearing this one keeps later tests from
        // reaching a closed server.
        System.clearProperty("sync_server_url")
    }

    /** From the main window's "Sign in" through the e-mail steps with [email] (handed on filled in), and types [password]. */
    private fun enterPassword(email: String, password: String): Activity {
        val activity = signInStep(email).get()
        // The e-mail step hands the address on filled in, so one Continue moves past it to the
        // password screen.
        click(activity, R.id.continue_button)
        assertTrue(currentScreen(activity) is MasterPasswordEnterPasswordScreen)
        activity.findViewById<EditText>(R.id.password_edit_text)!!.setText(password)
        idle()
        return activity
    }

    @Test
    fun rightPasswordSignsInAndStartsTheFullSync() {
        // also keeps the server in the field, so tearDown closes it even when an assertion below
        // fails.
        val server = SyncServer().also { this.server = it }
        System.setProperty("sync_server_url", server.url)
        // Team 7 with vaults 42 and 43, and its access and visibility strings; after sign-in each
        // value must turn up under its own stored key.
        AuthServer.account("ann@example.com")!!.team = AuthServer.Team(7, listOf(42L, 43L), "FullAccess", "Invisible")
        // A local identity is stored and then marked STATUS_CHANGED, so the sync that sign-in
        // starts has a change to upload; it gets a server id only once it has been uploaded.
        val id = App.getInstance().identityDBAdapter.putItem(IdentityDBModel("web", "ann", "pw", null, true))
        App.getInstance().identityDBAdapter.getItemByLocalId(id).let {
            it.status = SyncableModel.STATUS_CHANGED
            App.getInstance().identityDBAdapter.editByLocalId(id, it.toContentValues())
        }

        val activity = enterPassword("ann@example.com", "secret")
        click(activity, R.id.continue_button)

        assertNotNull(AuthServer.accountOfKey("ann@example.com", storage.getApiKey()!!.key))
        assertTrue(storage.isLoggedIn())
        // The account's values, each under its one key.
        assertEquals(AuthServer.account("ann@example.com")!!.userId.toString(), UserAccount.currentUserId())
        assertEquals(listOf(42L, 43L), UserAccount.getVaults())
        assertEquals("FullAccess", TeamAccessPolicy.getAccessLevel())
        assertEquals("FullAccess", UserAccount.getAccessLevel())
        assertEquals("Invisible", UserAccount.visibilityState)
        assertEquals(1001, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // The sync runs on another thread after the activity has finished, so this polls every 20
        // ms, for at most 5 s, until the identity has a server id and sync is on.
        val deadline = System.currentTimeMillis() + 5000
        while ((App.getInstance().identityDBAdapter.getItemByLocalId(id).idOnServer == 0L || !storage.isSyncEnabled) &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // A server id above zero shows the changed identity reached the sync server.
        assertTrue(App.getInstance().identityDBAdapter.getItemByLocalId(id).idOnServer > 0)
        // The sign-in's own sync turned sync on; the team's vaults can be chosen.
        assertTrue(storage.isSyncEnabled)
        assertTrue(storage.hasTeamVaultAccess())
    }

    @Test
    fun wrongPasswordIsRefusedAndTooManyAreThrottled() {
        val activity = enterPassword("ann@example.com", "wrong")
        val layout = activity.findViewById<TextInputLayout>(R.id.password_input_layout)!!
        click(activity, R.id.continue_button)
        // A refused password leaves the user on the same screen, signed out, with the error on the
        // password field.
        assertEquals("Wrong password", layout.error.toString())
        assertFalse(storage.isLoggedIn())
        assertTrue(currentScreen(activity) is MasterPasswordEnterPasswordScreen)

        // Sending the wrong password MAX_FAILURES more times trips the service's throttle; the
        // error then shows the one-minute wait as mm:ss.
        repeat(AuthServer.MAX_FAILURES) { click(activity, R.id.continue_button) }
        assertEquals("Too many attempts. Try again in 01:00.", layout.error.toString())
    }

    @Test
    fun twoFactorAccountSignsInWithItsCode() {
        // With a twoFactorCode the service asks for a code after the right password instead of
        // signing in at once.
        AuthServer.addAccount("bob@example.com", "secret", twoFactorCode = "123456")
        val activity = enterPassword("bob@example.com", "secret")
        click(activity, R.id.continue_button)
        assertTrue(currentScreen(activity) is LoginRequireTwoFactorCodeScreen)

        // No app for the code on this device: the prompt names the account to add to one.
        click(activity, R.id.install_app_button)
        assertTrue(currentScreen(activity) is InstallAuthyScreen)
        assertTrue(activity.findViewById<TextView>(R.id.token_text)!!.text.contains("bob@example.com"))
        // No browser is registered in this test, so the install tap cannot open one and shows a
        // snackbar instead; back then returns to the code screen.
        click(activity, R.id.install_button)
        assertEquals("Could not open the browser", snackbarText(activity))
        activity.onBackPressed()
        idle()
        assertTrue(currentScreen(activity) is LoginRequireTwoFactorCodeScreen)

        // Only the code the account was created with completes the sign-in.
        activity.findViewById<EditText>(R.id.code_edit_text)!!.setText("123456")
        click(activity, R.id.continue_button)
        assertNotNull(AuthServer.accountOfKey("bob@example.com", storage.getApiKey()!!.key))
        // No team: no team vaults and no access level.
        assertEquals(emptyList<Any>(), UserAccount.getVaults())
        assertEquals("", TeamAccessPolicy.getAccessLevel())
        assertFalse(storage.hasTeamVaultAccess())
        // The stored e-mail bytes, decoded with the platform charset, must be exactly the
        // signed-in address.
        assertEquals("bob@example.com", String(storage.getEmailBytes()!!))
        assertEquals(1001, shadowOf(activity).resultCode)
    }

    @Test
    fun forgotPasswordSendsTheResetMail() {
        // The password is left empty: forgot-password needs only the e-mail, which comes prefilled
        // in the dialog's field.
        val activity = enterPassword("ann@example.com", "")
        click(activity, R.id.forgot_password_button)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("ann@example.com", dialog.findViewById<EditText>(R.id.input)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // sentMails records each mail as an (address, kind) pair, so exactly one reset mail to Ann
        // must be in it.
        assertEquals(listOf("ann@example.com" to "reset-password"), AuthServer.sentMails)
        assertEquals(activity.getString(R.string.toast_password_reset_instructions), snackbarText(activity))
    }
}
