/*
 * Drives onboarding under Robolectric through sign-in and sign-up after an Apple hand-off, against
 * an in-process account service and sync server. setUp wipes the shared settings and the account
 * service, starts a fresh sync server whose URL goes into the sync_server_url property, and seeds
 * two accounts, one of which needs a second-factor code; tearDown closes the server and clears the
 * property. Each test begins with signInWithApple, which clicks the Apple button and answers the
 * started request with a token the account service issued. The test then types and clicks through
 * the screens and finally checks the activity's result code, the stored sign-in state and what the
 * account service holds.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import account.UserAccount
import authserver.AuthServer
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.navigation.auth.LoginRequireTwoFactorCodeScreen
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.click
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.currentScreen
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.idle
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.snackbarText
import com.server.auditor.ssh.client.onboarding.OnboardingTestSupport.startFrom
import core.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import syncserver.SyncServer

/** Sign-in and sign-up with Apple from the sign-up chooser: vault unlock, two-factor code, unsynced data, reset mail. */
@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {

    /**
     * Replaced in every setUp; its URL is published through the sync_server_url property, which
     * one test repoints at a closed server.
     */
    private lateinit var server: SyncServer

    @Before
    fun setUp() {
        // The settings singleton outlives a test; start each one signed out.
        TermiusStorage.getInstance().preferences.edit().clear().commit()
        // Cleared besides the preferences so no key or account value from an earlier test survives
        // into this one.
        TermiusStorage.getInstance().keyValueStorage.clear()
        // Reset before the accounts are added, so each test sees only the two below and an empty
        // list of sent mails.
        AuthServer.reset()
        server = SyncServer()
        // Set before any screen opens, so every sync call the flow makes goes to this test's
        // server.
        System.setProperty("sync_server_url", server.url)
        AuthServer.addAccount("ann@example.com", "correct horse")
        // The only seeded account with a code; the two-factor test types exactly this value to get
        // through.
        AuthServer.addAccount("bob@example.com", "battery staple", twoFactorCode = "123456")
    }

    @After
    fun tearDown() {
        server.close()
        // Cleared so a later test class does not inherit the URL of a server that is already
        // closed.
        System.clearProperty("sync_server_url")
    }

    /**
     * Sets the text and then idles the main looper, so whatever reacts to the text, such as the
     * continue button's enabled state, has run before the next click.
     */
    private fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id)!!.setText(text)
        idle()
    }

    /**
     * Null when the layout shows no error, otherwise the message as a string, so it compares
     * directly with expected text.
     */
    private fun error(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id)!!.error?.toString()

    /** From the main window (the keychain's start) to the chooser, then Apple answers with [email]. */
    private fun signInWithApple(email: String): Activity {
        val activity = startFrom { OnboardingActivity.start(it, 124) }.get()
        click(activity, R.id.apple_sign_in_button)
        // The Apple button starts an activity for result; its intent is handed back to
        // receiveResult so the result matches the pending request.
        val apple = shadowOf(activity).nextStartedActivityForResult
        // Result code 1 with both extras counts as a successful Apple sign-in; the token comes
        // from the account service's exchange for this address, so the flow's later calls to that
        // service accept it.
        shadowOf(activity).receiveResult(apple.intent, 1, Intent()
            .putExtra("apple_sso_firebase_token_key", AuthServer.exchangeProviderToken("apple-$email", email))
            .putExtra("apple_sso_email_key", email))
        idle()
        return activity
    }

    @Test
    fun aNewAppleAccountChoosesItsPasswordAndDeletingTheDevicesDataClearsIt() {
        // A tag created before the sign-in is the local data the unsynced-data step later asks
        // about; the test expects it gone at the end.
        App.getInstance().tagDBAdapter.putItem(TagDBModel("prod"))
        val activity = signInWithApple("cy@example.com")
        assertTrue(currentScreen(activity) is SignUpPasswordScreen)
        // Continue with an empty field is refused: the error appears and the screen stays.
        click(activity, R.id.continue_button)
        assertEquals("Choose a password", error(activity, R.id.password_layout))

        type(activity, R.id.password_edit_text, "secret")
        click(activity, R.id.continue_button)
        assertTrue(currentScreen(activity) is UnsyncedPersonalDataScreen)
        // Cancel on this step asks for confirmation in a dialog; its positive button deletes the
        // device's data.
        click(activity, R.id.cancel_button)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the dialog's action and the closing of the flow run before the checks.
        idle()

        // Result code 1 is what every successful path in these tests returns.
        assertEquals(1, shadowOf(activity).resultCode)
        assertTrue(TermiusStorage.getInstance().isLoggedIn())
        // Zero rows not marked deleted: the tag created before the flow is gone.
        assertEquals(0, App.getInstance().tagDBAdapter.itemsCountWhichNotDeleted)
        // Sync is turned on only through "Sync to my vault".
        assertFalse(TermiusStorage.getInstance().isSyncEnabled)
        // The password chosen on the sign-up screen is the one the account service now accepts for
        // the new account.
        assertTrue(AuthServer.login("cy@example.com", "secret") is AuthServer.LoginResult.Success)
    }

    @Test
    fun passwordUnlocksTheVaultAfterTheUnsyncedDataStep() {
        val activity = signInWithApple("ann@example.com")
        // An address the service already knows leads to the vault unlock screen rather than to
        // choosing a password.
        assertTrue(currentScreen(activity) is UnlockYourTermiusVaultScreen)
        assertEquals("ann@example.com", activity.findViewById<TextView>(R.id.username_info)!!.text.toString())
        // Stays disabled until a password is typed.
        assertFalse(activity.findViewById<android.view.View>(R.id.continue_button)!!.isEnabled)

        // A wrong password keeps the unlock screen and shows the error under the field.
        type(activity, R.id.password_edit_text, "wrong")
        click(activity, R.id.continue_button)
        assertEquals("Wrong password", error(activity, R.id.password_layout))

        type(activity, R.id.password_edit_text, "correct horse")
        click(activity, R.id.continue_button)
        assertTrue(currentScreen(activity) is UnsyncedPersonalDataScreen)
        // Unlike the first test, this path turns sync on.
        click(activity, R.id.enable_sync_button)

        assertTrue(activity.isFinishing)
        assertEquals(1, shadowOf(activity).resultCode)
        val storage = TermiusStorage.getInstance()
        assertTrue(storage.isLoggedIn())
        assertTrue(storage.isSyncEnabled)
        // A key issued at this sign-in, and the account's values from the service's answer.
        assertNotNull(AuthServer.accountOfKey("ann@example.com", storage.getApiKey()!!.key))
        // The stored current user id is the service's numeric user id for this account, as a
        // string.
        assertEquals(AuthServer.account("ann@example.com")!!.userId.toString(), UserAccount.currentUserId())
    }

    @Test
    fun twoFactorAccountSignsInWithItsCode() {
        val activity = signInWithApple("bob@example.com")
        type(activity, R.id.password_edit_text, "battery staple")
        click(activity, R.id.continue_button)
        // A correct password for an account with a code leads to the code screen, not straight to
        // the unsynced-data step.
        assertTrue(currentScreen(activity) is LoginRequireTwoFactorCodeScreen)

        // A wrong code keeps the code screen and shows its error.
        type(activity, R.id.code_edit_text, "000000")
        click(activity, R.id.continue_button)
        assertEquals("Wrong code", error(activity, R.id.code_layout))

        type(activity, R.id.code_edit_text, "123456")
        click(activity, R.id.continue_button)
        assertTrue(currentScreen(activity) is UnsyncedPersonalDataScreen)
        click(activity, R.id.enable_sync_button)
        assertEquals(1, shadowOf(activity).resultCode)
        assertNotNull(AuthServer.accountOfKey("bob@example.com", TermiusStorage.getInstance().getApiKey()!!.key))
    }

    @Test
    fun anUnreachableSyncServerEndsTheFlowWithoutSigningIn() {
        // The account service signs Ann in, but the sync server can't be reached to check her key.
        val activity = signInWithApple("ann@example.com")
        // A server started and closed at once yields a URL nothing listens on; the property
        // changes only after the Apple step, so just the later key check fails.
        System.setProperty("sync_server_url", SyncServer().apply { close() }.url)
        type(activity, R.id.password_edit_text, "correct horse")
        click(activity, R.id.continue_button)
        assertTrue(activity.isFinishing)
        // Cancelled rather than the success code 1, and the device stays signed out.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(TermiusStorage.getInstance().isLoggedIn())
    }

    @Test
    fun tooManyWrongPasswordsOfferTheResetMail() {
        val activity = signInWithApple("ann@example.com")
        // MAX_FAILURES + 1 attempts, each with a different text: with a limit of 3, tries "wrong
        // 0" through "wrong 3" are sent, one past the limit, which brings up the reset dialog.
        repeat(AuthServer.MAX_FAILURES + 1) {
            type(activity, R.id.password_edit_text, "wrong $it")
            click(activity, R.id.continue_button)
        }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The reset dialog's field is filled in with the signed-in address.
        val email = dialog.findViewById<EditText>(R.id.email_edit_text)!!
        assertEquals("ann@example.com", email.text.toString())

        // A malformed address keeps the dialog open with an error under the field, and no mail is
        // sent.
        email.setText("ann@")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(dialog.isShowing)
        assertEquals("This does not look like an e-mail address",
            dialog.findViewById<TextInputLayout>(R.id.email_layout)!!.error.toString())

        email.setText("ann@example.com")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        // Exactly one mail, of kind reset-password; the refused attempt above sent nothing.
        assertEquals(listOf("ann@example.com" to "reset-password"), AuthServer.sentMails)
        assertEquals("If an account uses this address, we sent it instructions to reset the password.", snackbarText(activity))
    }
}
