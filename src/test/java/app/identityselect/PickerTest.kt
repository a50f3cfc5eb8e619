package app.identityselect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ssh.keygen.SshKey2
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The key and identity pickers, shown in the main window's content frame for one vault. */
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

    private fun key(label: String, vault: Long?): Long =
        App.getInstance().sshKeyDBAdapter.putItem(SshKeyDBModel(label, "", "private", "ssh-ed25519 AAAA").apply {
            encryptedWith = vault
            isShared = vault != null
        })

    private fun identity(title: String, vault: Long?): Long =
        App.getInstance().identityDBAdapter.putItem(IdentityDBModel(title, "user", "", null, true).apply {
            encryptedWith = vault
            isShared = vault != null
        })

    private fun show(picker: KeychainListFragment, vault: Long) {
        picker.arguments = Bundle().apply { putLong("current_encrypted_with", vault) }
        picker.setItemPickListener { picked.add(it) }
        activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().replace(R.id.content_frame, picker).commitNow()
        list = activity.requireViewById(R.id.recycler_view)
    }

    private fun rows(): List<View> {
        ShadowLooper.idleMainLooper()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles() = rows().map { it.requireViewById<TextView>(R.id.header_text).text.toString() }

    @Test
    fun keyPickerListsTheVaultsKeysAndReturnsTheTappedOne() {
        key("personal", null)
        val teamKey = key("team", 5L)
        key("other team", 6L)
        show(SelectKeyFragment(), 5L)

        assertEquals(listOf("team"), titles())
        rows()[0].performClick()

        assertEquals(teamKey.toInt(), (picked.single() as SshKey2).id)
    }

    @Test
    fun keyPickerWithoutVaultListsThePersonalKeys() {
        key("personal", null)
        key("team", 5L)

        show(SelectKeyFragment(), -1024L)

        assertEquals(listOf("personal"), titles())
    }

    @Test
    fun aKeyCreatedFromThePickerIsPicked() {
        show(SelectKeyFragment(), -1024L)
        activity.requireViewById<View>(R.id.fab).performClick()
        ShadowLooper.idleMainLooper()
        val add = activity.supportFragmentManager.findFragmentByTag("KeychainModalActionBottomSheet") as DialogFragment
        assertEquals(View.GONE, add.requireView().requireViewById<View>(R.id.add_identity_action).visibility)
        add.requireView().requireViewById<View>(R.id.shared_action).performClick()
        ShadowLooper.idleMainLooper()
        val keyOptions = activity.supportFragmentManager.findFragmentByTag("AddSshKeyModalActionBottomSheet") as DialogFragment
        keyOptions.requireView().requireViewById<View>(R.id.generate_key_action).performClick()
        ShadowLooper.idleMainLooper()
        val flow = shadowOf(activity).nextStartedActivityForResult
        assertEquals("sshKeyGenerationFlow", flow.intent.action)

        val created = key("made in the flow", null)
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent().putExtra("new_ssh_key_id", created))
        ShadowLooper.idleMainLooper()

        assertEquals(created.toInt(), (picked.single() as SshKey2).id)
    }

    @Test
    fun identityPickerWithoutVaultListsThePersonalIdentities() {
        identity("personal", null)
        identity("team", 5L)

        show(IdentitySelectFragment(), -1024L)

        assertEquals(listOf("personal"), titles())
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
