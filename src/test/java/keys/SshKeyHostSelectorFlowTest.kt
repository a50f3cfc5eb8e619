/*
 * Runs the host selector in the keyAttachFlow as the keychain opens it when it attaches a personal
 * key. The test seeds a group with one host inside it and one host outside any group. It checks
 * that the top level lists the group and the ungrouped host, that opening the group lists its
 * host, and that back goes up a level. Picking the host inside must finish the activity with
 * RESULT_OK and that host's id.
 */
package keys

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import core.App
import keys.KeyFlowTestSupport.idleUntil
import keys.KeyFlowTestSupport.navHost
import keys.KeyFlowTestSupport.start
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test runs against its own Robolectric application, so the seeded rows belong to this test
 * alone.
 */
@RunWith(RobolectricTestRunner::class)
class SshKeyHostSelectorFlowTest {

    /**
     * Returns only the texts of rows laid out inside the 1080 by 1920 box.
     */
    private fun rows(activity: FragmentNavigationContainerActivity): List<String> {
        val recycler = activity.navHost().requireView().findViewById<RecyclerView>(R.id.recycler)!!
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        return (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * clickRow does no layout of its own; it relies on the rows call just before it having laid
     * the list out. A missing title throws NoSuchElementException from first.
     */
    private fun clickRow(activity: FragmentNavigationContainerActivity, title: String) {
        val recycler = activity.navHost().requireView().findViewById<RecyclerView>(R.id.recycler)!!
        (0 until recycler.childCount).map { recycler.getChildAt(it) as TextView }.first { it.text == title }.performClick()
    }

    @Test
    fun hostPickedThroughItsGroupIsHandedBackToTheKeychain() {
        val hosts = App.getInstance().hostDBAdapter
        // putItem returns the new row's id; the group id makes picker-inner a member of the group,
        // and inner is kept to check the result.
        val groupId = App.getInstance().groupDBAdapter.putItem(GroupDBModel("picker-prod", null, null, null))
        hosts.putItem(HostDBModel("picker-top", "10.1.0.1", null, null, null))
        val inner = hosts.putItem(HostDBModel("picker-inner", "10.1.0.2", null, null, groupId))

        // As the keychain attaches a personal key: no key model, no vault.
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction("keyAttachFlow")
            .putExtra("sshKeyModel", null as Parcelable?)
            .putExtra("sshKeyEncryptedWith", -1024L)
        val activity = start(intent).get()
        // Waits for the group first, because the rows are filled in after the activity starts.
        idleUntil { "picker-prod" in rows(activity) }
        assert("picker-top" in rows(activity))
        assert("picker-inner" !in rows(activity))

        clickRow(activity, "picker-prod")
        idleUntil { rows(activity).contains("picker-inner") }
        // Only rows named with the picker- prefix count, so other rows the screen may show do not
        // change the result.
        assertEquals(listOf("picker-inner"), rows(activity).filter { it.startsWith("picker-") })

        // Back goes up a group first; then the host inside is picked.
        activity.onBackPressedDispatcher.onBackPressed()
        // The return of the ungrouped host shows that back went up to the top level rather than
        // closing the activity.
        idleUntil { "picker-top" in rows(activity) }
        clickRow(activity, "picker-prod")
        idleUntil { "picker-inner" in rows(activity) }
        clickRow(activity, "picker-inner")
        // Picking a host ends the flow, so the test waits for the activity to finish before it
        // reads the result.
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default of 0L is never a stored id, so a missing extra fails the check.
        assertEquals(inner, shadowOf(activity).resultIntent.getLongExtra("SSH_KEY_HOST_SELECTOR_SCREEN_RESULT_HOST_ID", 0L))
    }
}
