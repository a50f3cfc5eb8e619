/*
 * Wraps one PremiumFlowActivity built by Robolectric so tests can read its current screen, click
 * views and press back. Each action is followed by draining the main looper. A host is built
 * either from an intent the main window started, found by fromMainWindow, or from a graph, a start
 * destination and arguments through PremiumFlowActivity.intent. The companion's signedInWithPlan
 * and forgetPlan set and clear the shared TermiusStorage state that decides whether the main
 * window opens a premium flow, so tests call forgetPlan when they finish.
 */
package premium

import android.content.Intent
import android.os.Bundle
import authserver.AuthServer
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import sync.SyncInteractor
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.PremiumFlowActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the premium flow activity as [intent] asks (the main window's), or on one of its graphs, at the given destination and arguments. */
class FlowHost(intent: Intent) {
    /**
     * Builds the intent on the application context, so a single screen of a graph can be opened
     * without any other activity.
     */
    constructor(graph: Int, start: Int, args: Bundle?) :
        this(PremiumFlowActivity.intent(RuntimeEnvironment.getApplication(), graph, start, args))

    /**
     * setup() takes the activity through create, start and resume, so the nav host fragment exists
     * before host is read.
     */
    val activity: PremiumFlowActivity = Robolectric.buildActivity(PremiumFlowActivity::class.java, intent).setup().get()
    /**
     * The cast fails the test if premium_nav_host is not a NavHostFragment.
     */
    private val host = activity.supportFragmentManager.findFragmentById(R.id.premium_nav_host) as NavHostFragment
    val navController: NavController = host.navController

    init {
        // Runs work posted during setup so the first destination is showing before a test reads
        // screen.
        idle()
    }

    /**
     * The navigation host's primary navigation fragment is the visible destination; the !! fails
     * when there is none yet.
     */
    val screen: Fragment
        get() = host.childFragmentManager.primaryNavigationFragment!!

    fun idle() {
        // Each pass runs only what is queued at that moment, so repeating also runs messages
        // posted by the pass before, as a click handler's navigation might.
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Lets the store work (on another thread), the progress animation and the delays run, until [done]. */
    fun settle(done: () -> Boolean) {
        // At most 50 rounds of 200 ms looper time, 10 s simulated in all, each with a 20 ms real
        // sleep so the other thread can post its result. If done never holds, the method just
        // returns, and callers assert afterwards.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return
            Thread.sleep(20)
        }
    }

    /**
     * Searches only the current screen's view, so views in dialogs or snackbars are not found; the
     * !! fails on a missing id.
     */
    fun <T : View> view(id: Int): T = screen.requireView().findViewById<T>(id)!!

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    fun back() {
        // Goes through the dispatcher so callbacks registered on it get the press, as on a device.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    companion object {
        /** Starts the main window; the premium flow it opens at start, or null when it opens none. */
        fun fromMainWindow(): FlowHost? {
            val main = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
            // generateSequence stops at the first null, so intents are taken in start order until
            // one targets PremiumFlowActivity. Earlier ones, such as the lock screen, are consumed
            // and dropped.
            return generateSequence { shadowOf(main).nextStartedActivity }
                .firstOrNull { it.component?.className == PremiumFlowActivity::class.java.name }?.let { FlowHost(it) }
        }

        /** The account signed in earlier, whose plan the account service answered as [userType] (its offer not yet shown). */
        fun signedInWithPlan(userType: String) {
            val storage = TermiusStorage.getInstance()
            // Clears the offers' marks first, so an offer shown in an earlier test does not keep
            // this one from opening.
            storage.insensitiveKeyValueRepository.edit().clear().commit()
            val account = AuthServer.Account("ann@example.com", "correct horse", null).also { it.userType = userType }
            // The account is serialized as AuthServer's bulk response and fed to SyncInteractor,
            // so the plan reaches storage the way a sync puts it there.
            SyncInteractor(storage).processAccount(Gson().fromJson(AuthServer.bulkAccount(account), BulkAccountResponse::class.java))
        }

        /** Forgets the plan and the offers' marks, so later main windows open no premium flow. */
        fun forgetPlan() {
            // Only the user type key is removed from preferences; other preferences stay.
            TermiusStorage.getInstance().preferences.edit().remove("key_account_user_type").commit()
            TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().clear().commit()
        }
    }
}
