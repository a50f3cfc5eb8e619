/*
 * Gathers the app's shared services in one object: each getter returns a singleton, the app
 * database or Dispatchers.IO, so every caller gets the same instance (Gson aside). launch uses
 * ActivityTracker to find the front activity, posts the request to NewConnectionFlowActivity and
 * starts that screen only when one is not already open.
 */
package core

import billing.PlayBillingClient
import android.content.Intent
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.help.ClipBoardRepository
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity
import com.valmenex.termius.libtermius.wrappers.InfoActivityRequest
import com.valmenex.termius.libtermius.wrappers.NewConnectionFlowActivity
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The app's infrastructure in one place: the clients, dispatchers and stores that screens and
 * presenters are built with. One instance for the process (`ActivityLauncher.instance`).
 */
object ActivityLauncher {
    @JvmField
    val instance: ActivityLauncher = this

    /** The system clipboard, for copy and paste actions. */
    @JvmStatic
    val clipboardRepository: ClipBoardRepository by lazy { ClipBoardRepository(TermiusApplication.getContext()) }

    @JvmStatic
    fun getInstance(): ActivityLauncher = this

    /** The client of the vendor's servers (sync and account calls). */
    fun apiClient(): RetrofitHelper = RetrofitHelper

    /**
     * Returns the same object as apiClient.
     */
    fun getApiService(): RetrofitHelper = RetrofitHelper

    fun getSyncStorage(): TermiusStorage = TermiusStorage.getInstance()

    /** The app's local data. */
    val database: App get() = App.getInstance()

    /**
     * The same dispatcher that dispatcher() and getCoroutineContext() return.
     */
    val executor: CoroutineDispatcher = Dispatchers.IO

    /** Where network and storage work runs. */
    fun dispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * A new Gson on every call.
     */
    fun gson(): Gson = Gson()

    /** The store client that billing works through. */
    fun getBillingClientLifecycle(): PlayBillingClient = PlayBillingClient.getInstance()

    /**
     * The same client instance as getBillingClientLifecycle.
     */
    fun getBillingRepository(): PlayBillingClient = PlayBillingClient.getInstance()

    /** The context billing's store work runs on. */
    fun getCoroutineContext(): CoroutineContext = Dispatchers.IO

    /**
     * Shows a connection's prompt or outcome in the connection-flow screen, over the activity in
     * front; false when no activity of the app is in front.
     */
    fun launch(request: InfoActivityRequest): Boolean {
        // With no resumed activity, the request is not posted and false is returned.
        val activity = ActivityTracker.getCurrentActivity() ?: return false
        // Decided before posting: an open screen that handles the request may close on it.
        val needsScreen = activity !is NewConnectionFlowActivity || activity.isFinishing
        NewConnectionFlowActivity.post(request)
        if (needsScreen) {
            // runOnUiThread runs the start at once on the UI thread, and posts it from any other
            // thread.
            activity.runOnUiThread {
                activity.startActivity(Intent(activity, NewConnectionFlowActivity::class.java))
            }
        }
        return true
    }

    /** Whether the terminal screen is the activity in front. */
    fun isTerminalVisible(): Boolean = ActivityTracker.getCurrentActivity() is TerminalActivity
}
