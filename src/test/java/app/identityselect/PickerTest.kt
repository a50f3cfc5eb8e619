package app.identityselect

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The identity picker, shown in the main window's content frame for one vault. */
@RunWith(RobolectricTestRunner::class)
class PickerTest {

    private lateinit var activity: SshNavigationDrawerActivity
    private lateinit var list: RecyclerView
    private val picked = mutableListOf<Any>()

    @Before
    fun emptyKeychain() {
        TermiusStorage.getInstance().preferences.edit().clear().commit()
        listOf(App.getInstance().identityDBAdapter, App.getInstance().sshKeyDBAdapter).forEach { table ->
            table.getItemList(null).forEach { table.deleteItemByLocalId(it.idInDatabase) }
        }
        KeychainListFragment.clickDebounceMs = 0L
    }

    private fun show(picker: KeychainListFragment, vault: Long) {
        picker.arguments = Bundle().apply { putLong("current_encrypted_with", vault) }
        picker.setItemPickListener { picked.add(it) }
        activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().replace(R.id.content_frame, picker).commitNow()
        list = activity.requireViewById(R.id.recycler_view)
    }

    @Test
    fun identityPickerAddButtonOpensANewIdentity() {
        show(IdentitySelectFragment(), 5L)

        activity.requireViewById<View>(R.id.fab).performClick()
        ShadowLooper.idleMainLooper()

        val editor: Fragment? = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
        assertTrue(editor is IdentityEditorFragment)
        assertEquals(5L, editor!!.requireArguments().getLong("bundle_encrypted_with_value_to_be_locked"))
    }
}
