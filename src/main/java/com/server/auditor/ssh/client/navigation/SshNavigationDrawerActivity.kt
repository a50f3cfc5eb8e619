/*
 * Builds the main window around a DrawerLayout whose entries all go through openEntry, which
 * either swaps a fragment into content_frame or starts an activity or dialog. On a fresh start,
 * with no saved state, it also opens the first entry and starts the start-up screens: the premium
 * offers, StartNotices, the PIN lock and, once the account service answers, the expired-team
 * screen. The sign-in, log-out and PIN entries are refreshed by updateAccountEntries on every
 * onStart and each time the drawer opens. Between onStart and onStop the activity is an event-bus
 * subscriber for ToastEvent.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import actions.SharingController
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.identityselect.KeychainIdentityActions
import app.identityselect.KeychainListFragment
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.debug.ConnectionProgressPrototypeScreen
import com.server.auditor.ssh.client.debug.DebugPanelFragment
import com.google.android.material.navigation.NavigationView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.account.ConfirmLogoutScreen
import com.server.auditor.ssh.client.interactors.IntroductoryOfferInteractor
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.pincode.PinScreenViewModel
import app.pincode.Pin4Store
import app.pincode.Pin6Store
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import util.PinCodeHelper
import promo.PlanEndNotice

/** The main window: a drawer with one entry for each top-level screen, shown in the content frame. */
class SshNavigationDrawerActivity : AppCompatActivity() {

    /** Posted on the event bus by a screen that wants a short message shown over the main window. */
    class ToastEvent(val message: String)

    private lateinit var drawer: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_navigation_drawer_activity)
        val toolbar = requireViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawer = requireViewById(R.id.drawer_layout)
        // The toggle is added as a drawer listener so its icon follows the drawer, and syncState
        // draws its current state once now.
        ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_menu, R.string.close_menu)
            .also { drawer.addDrawerListener(it) }.syncState()
        // Refreshing on open catches sign-in or PIN changes made while this window stayed in
        // front.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) = updateAccountEntries()
        })
        val navigation = requireViewById<NavigationView>(R.id.navigation_view)
        navigation.inflateMenu(R.menu.main_drawer)
        navigation.setNavigationItemSelectedListener { openEntry(it) }
        // Only on a fresh start: after a re-creation the fragment manager restores the screen that
        // was shown, and replacing it would lose that state.
        if (savedInstanceState == null && navigation.menu.size() > 0) {
            openEntry(navigation.menu.getItem(0).also { it.isChecked = true })
        }
        // Start-up screens open only on a fresh start, so a rotation does not open them again. The
        // lock is started after the offers and notices.
        if (savedInstanceState == null) {
            // The introductory offer, once switched on (the debug panel's switch) and not yet shown.
            val offer = IntroductoryOfferInteractor(TermiusStorage.getInstance())
            if (offer.isOfferAvailable) {
                startActivity(PremiumFlowActivity.intent(this, R.xml.introductory_offer_flow))
                // Marked shown right after starting, so the offer opens at most once even when its
                // flow is left early.
                offer.setOfferShown(true)
            }
            // A trial or plan that ran out, as the account service last told: its offer, once.
            PlanEndNotice.flowFor(TermiusStorage.getInstance())?.let { startActivity(PremiumFlowActivity.intent(this, it)) }
            StartNotices.open(this)
            // The app opens behind its lock; the lock lets the user in at once when no PIN is set.
            startActivity(Intent(this, PinScreenActivity::class.java).setAction(PinScreenViewModel.ACTION_UNLOCK))
            showExpiredTeam()
        }
    }

    /** When the account service says the account's team expired, its screen opens: the owner's or the members'. */
    private fun showExpiredTeam() = lifecycleScope.launch {
        // Without a stored API key nothing is requested and no screen opens.
        val apiKey = TermiusStorage.getInstance().getApiKey() ?: return@launch
        val account = withContext(Dispatchers.IO) {
            // Any failure of the request or of reading its body becomes null, and a null account
            // ends the check quietly.
            runCatching { RetrofitHelper.getAuthSyncRestInterface(apiKey).requestBulkAccount().body() }.getOrNull()
        }
        // Only these two user_type strings open the screen; any other value or a missing field
        // returns without opening anything.
        val isOwner = when (account?.subscription?.asJsonObject?.get("user_type")?.asString) {
            "Team owner expired" -> true
            "Team member expired" -> false
            else -> return@launch
        }
        // The activity is named explicitly because inside launch `this` is the coroutine scope.
        NavigationPopUpWhenLargeActivity.start(this@SshNavigationDrawerActivity,
            NavigationPopUpWhenLargeActivity.NavigationDestination.ExpiredTeam(isOwner))
    }

    /** Shows the screen of a drawer entry. */
    fun openEntry(item: MenuItem): Boolean {
        // Fragment entries fall through to the replace below. Entries that start an activity or
        // show a dialog close the drawer and return early, so the content frame and the title stay
        // as they were. An unknown id returns false, which leaves the item unselected.
        val screen: Fragment = when (item.itemId) {
            R.id.sftp_entry -> com.server.auditor.ssh.client.sftp.fragments.SftpFragment()
            R.id.hosts_entry -> com.server.auditor.ssh.client.sftp.SftpHostListFragment()
            R.id.keychain -> KeychainListFragment().apply {
                setIdentityActions(KeychainIdentityActions(this@SshNavigationDrawerActivity))
                setSharingController(SharingController())
                setSshKeyActions { }
            }
            // The team entry hosts its own navigation graph inside the content frame.
            R.id.nav_team -> NavHostFragment.create(R.xml.team_presence_flow)
            R.id.nav_groups -> GroupListFragment()
            R.id.nav_debug_panel -> DebugPanelFragment()
            R.id.nav_connection_prototype -> ConnectionProgressPrototypeScreen()
            R.id.port_forwarding -> com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingTypeSelectorScreen()
            R.id.snippets -> snippetrun.SnippetRunController()
            R.id.pin_code -> {
                drawer.closeDrawer(GravityCompat.START)
                // The same entry sets or removes the PIN depending on whether one is set now,
                // matching the title updateAccountEntries gives it.
                val action = if (pinSet()) PinScreenViewModel.ACTION_REMOVE_PIN else PinScreenViewModel.ACTION_SET_PIN
                startActivity(Intent(this, PinScreenActivity::class.java).setAction(action))
                return true
            }
            R.id.sign_in -> {
                drawer.closeDrawer(GravityCompat.START)
                startActivity(Intent(this, OnboardingActivity::class.java))
                return true
            }
            R.id.logout -> {
                drawer.closeDrawer(GravityCompat.START)
                ConfirmLogoutScreen().show(supportFragmentManager, null)
                return true
            }
            else -> return false
        }
        title = item.title
        // No back-stack entry is added, so Back does not step through earlier drawer screens.
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, screen).commit()
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /** The log-out entry is there only while an account is signed in, the sign-in entry only while none is. */
    fun updateAccountEntries() {
        requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.sign_in).isVisible =
            !TermiusStorage.getInstance().isLoggedIn()
        requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.logout).isVisible =
            TermiusStorage.getInstance().isLoggedIn()
        requireViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.pin_code)
            .setTitle(if (pinSet()) R.string.remove_pin_code else R.string.set_pin_code)
    }

    /** Whether a PIN locks the app: a six-digit one, or a four-digit one set before those. */
    private fun pinSet(): Boolean {
        val storage = TermiusStorage.getInstance().keyValueStorage
        // Both stores are checked, and each is initialized before it is asked. A store counts only
        // with a custom, non-empty PIN; any stops at the first store that has one.
        return listOf(Pin4Store(storage), Pin6Store(storage)).any { it.initialize(); it.hasCustomPin() && !it.isPinEmpty() }
    }

    /** Back on the lock leaves the app locked: coming to the front again, the window opens behind the lock. */
    override fun onRestart() {
        super.onRestart()
        // The same name is passed to decrypt, to buildKey and to isKeyValid.
        val name = "6170705F6C6F636B6564"
        val mark = TermiusStorage.getInstance().cipher.decrypt(name, PinCodeHelper.buildKey(true, name).toByteArray())
        // Only a valid mark starts the lock; FLAG_ACTIVITY_SINGLE_TOP reuses a lock screen already
        // on top instead of stacking a second one.
        if (PinCodeHelper.isKeyValid(String(mark), name, true)) {
            startActivity(Intent(this, PinScreenActivity::class.java).setAction(PinScreenViewModel.ACTION_UNLOCK)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }

    override fun onStart() {
        super.onStart()
        updateAccountEntries()
        // Registering here and unregistering in onStop keeps the two paired, so ToastEvents show
        // only while the window is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onToastEvent(event: ToastEvent) {
        Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show()
    }
}
