/*
 * Shared helpers that start the key flows from the keychain or from a built intent, and run the
 * main looper until their work is done. Robolectric runs every step on the main looper, so each
 * tap must be followed by idle or idleUntil before views are read. importFromKeychain chains the
 * helpers: it opens the keychain and taps through its sheets to get a request. It then runs the
 * key chooser, fakes the file picker's result and passes the chooser's result back to the main
 * window. Last, it starts the key flow the main window asked for.
 */
package keys

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.keymanager.SshKeyChooserActivity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import java.io.File
import org.robolectric.shadows.ShadowActivity
import android.os.Looper
import java.time.Duration
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.server.auditor.ssh.client.navigation.sshkey.EditSshKeyScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts key flows the way the keychain does and waits for their work. */
object KeyFlowTestSupport {

    /**
     * Reads a test resource from the classpath under /keys/; a missing resource throws at the !!.
     */
    fun resource(name: String) =
        KeyFlowTestSupport::class.java.getResourceAsStream("/keys/$name")!!.bufferedReader().readText()

    /**
     * The sshKeyData extra is added only for non-null data, so a null call gives an intent with
     * the action alone.
     */
    fun flowIntent(action: String, data: EditKeyData? = null): Intent =
        Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction(action)
            .apply { if (data != null) putExtra("sshKeyData", data) }

    /** The main window with its keychain entry opened, as the user opens it. */
    fun openKeychain(): SshNavigationDrawerActivity =
        Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get().apply {
            // Opens the keychain through the same drawer menu item a user taps.
            openEntry(requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.keychain))
            // Lets the fragment transactions started by the entry finish before callers read the
            // screen.
            idle()
        }

    /** Taps the keychain's + and then each (sheet, action) in turn; the request the keychain then starts. */
    fun SshNavigationDrawerActivity.addFromKeychain(vararg taps: Pair<String, Int>): ShadowActivity.IntentForResult {
        requireViewById<View>(R.id.fab).performClick()
        // Each pair names a DialogFragment tag and a view id inside that sheet. The idle before
        // each tap makes sure the sheet shown by the previous tap has been added; if it has not,
        // the cast fails.
        taps.forEach { (sheet, action) ->
            idle()
            (supportFragmentManager.findFragmentByTag(sheet) as DialogFragment).requireView().requireViewById<View>(action).performClick()
        }
        idle()
        // Robolectric takes the latest start-for-result request off its queue, so a second call
        // gets the next request, not this one.
        return shadowOf(this).nextStartedActivityForResult
    }

    /** Imports [file] from the keychain (+, Keys, Import) through the key chooser; the key flow it starts. */
    fun importFromKeychain(file: File): FragmentNavigationContainerActivity {
        val main = openKeychain()
        // Two taps through the keychain's sheets; the returned request is the one that starts the
        // key chooser.
        val request = main.addFromKeychain("KeychainModalActionBottomSheet" to R.id.shared_action,
            "AddSshKeyModalActionBottomSheet" to R.id.third_action)
        val chooser = Robolectric.buildActivity(SshKeyChooserActivity::class.java, request.intent).setup().get()
        // The chooser starts its picker for a result as soon as it is set up; that request is
        // taken here.
        val picker = shadowOf(chooser).nextStartedActivityForResult
        // Hands the chooser an OK result whose data is the file's URI, as a picker would.
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Passes the chooser's own result code and intent back to the main window as the answer to
        // the first request, as the system would when the chooser finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idle()
        // The main window answers the import by starting the key flow; that intent is run here.
        return start(shadowOf(main).nextStartedActivityForResult.intent).get()
    }

    /**
     * setup takes the activity through create, start and resume. The controller is returned so
     * callers can drive more lifecycle steps.
     */
    fun start(intent: Intent): ActivityController<FragmentNavigationContainerActivity> =
        Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup()
            .also { idle() }

    /** Runs the main looper until [done] holds (background work included), or fails after 10 s. */
    fun idleUntil(done: () -> Boolean) {
        // The deadline uses wall-clock time, while the looper below moves Robolectric's clock.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Moves the looper clock on by 50 ms and runs the tasks due, so delayed posts fire as
            // well. A condition that turns true on the third round has cost about 150 ms of looper
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            // Fails with an IllegalStateException once 10 s of real time have passed without done
            // holding.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The real sleep gives background threads time to post their results to the main
            // looper.
            Thread.sleep(10)
        }
    }

    /**
     * Five rounds of idle and sleep catch work that background threads post back while the main
     * looper is running.
     */
    fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    /**
     * Casts the primary navigation fragment, so it fails unless the activity has set a
     * NavHostFragment as primary.
     */
    fun FragmentNavigationContainerActivity.navHost(): NavHostFragment =
        supportFragmentManager.primaryNavigationFragment as NavHostFragment

    /**
     * Fails unless the edit screen is the nav host's current primary fragment.
     */
    fun FragmentNavigationContainerActivity.editScreen(): EditSshKeyScreen =
        navHost().childFragmentManager.primaryNavigationFragment as EditSshKeyScreen
}
