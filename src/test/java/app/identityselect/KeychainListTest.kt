package app.identityselect

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class KeychainListTest {

    private fun openKeychain(): Pair<SshNavigationDrawerActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val menu = activity.requireViewById<com.google.android.material.navigation.NavigationView>(R.id.navigation_view).menu
        activity.openEntry(menu.findItem(R.id.keychain))
        ShadowLooper.idleMainLooper()
        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
        return activity to list
    }

    private fun rowTexts(list: RecyclerView): List<String> = (0 until list.childCount).map { i ->
        val row = list.getChildAt(i)
        (row.findViewById<TextView>(R.id.header_text) ?: row.findViewById<TextView>(R.id.title))!!.text.toString()
    }

    @Test
    fun identitiesAndKeysAreListedInSections() {
        App.getInstance().identityDBAdapter.putItem(IdentityDBModel("web", "ann", "pw", null, true))
        App.getInstance().identityDBAdapter.putItem(IdentityDBModel("db", "bob", "", null, true))
        App.getInstance().sshKeyDBAdapter.putItem(SshKeyDBModel("laptop", "", "priv", "ssh-ed25519 AAAA"))

        val (_, list) = openKeychain()

        assertEquals(listOf("Identities", "db", "web", "Keys", "laptop"), rowTexts(list))
    }
}
