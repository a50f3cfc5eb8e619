package hostchain

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ChainHostEditArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.navigation.chainhosts.ChainHostEditActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The jump chain editor and its host picker, started as the code starts them: the editor's
 * activity with its arguments as extras, the picker through the editor's add button.
 */
@RunWith(RobolectricTestRunner::class)
class HostChainTest {

    private var finalId = 0L
    private var bravoId = 0L
    private var alphaId = 0L

    @Before
    fun seed() {
        val app = App.getInstance()
        app.hostDBAdapter.getItemList(null).forEach { app.hostDBAdapter.deleteItemByLocalId(it.idInDatabase) }
        app.groupDBAdapter.getItemList(null).forEach { app.groupDBAdapter.deleteItemByLocalId(it.idInDatabase) }
        val prod = app.groupDBAdapter.putItem(GroupDBModel("Prod", null, null, null))
        val web = app.groupDBAdapter.putItem(GroupDBModel("Web", prod, null, null))
        alphaId = host("alpha", null, "2026-01-03")
        host("delta", null, "2026-01-05")
        finalId = host("final", null, "2026-01-02")
        bravoId = host("bravo", prod, "2026-01-01")
        host("charlie", web, "2026-01-01")
    }

    private fun host(label: String, groupId: Long?, updatedAt: String): Long {
        val model = HostDBModel(label, "$label.example", null, null, groupId)
        model.updatedAtTime = updatedAt
        return App.getInstance().hostDBAdapter.putItem(model)
    }

    private fun startEditor(chain: ChainingHost? = null): ActivityController<ChainHostEditActivity> {
        val args = ChainHostEditArgs.Builder()
            .setFinishChainHostNameKey("final")
            .setChainingTypeKey("linux")
            .setHostId(finalId)
            .setChainingHost(chain)
            .build()
        val intent = Intent(RuntimeEnvironment.getApplication(),
            ChainHostEditActivity::class.java).putExtras(args.toBundle())
        return Robolectric.buildActivity(ChainHostEditActivity::class.java, intent).setup().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.click(id: Int) {
        requireViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.rows(listId: Int, textId: Int): List<String> {
        val list = requireViewById<RecyclerView>(listId)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.requireViewById<TextView>(textId).text.toString()
        }
    }

    private fun Activity.tapRow(title: String) {
        val list = requireViewById<RecyclerView>(R.id.recycler_view)
        val position = rows(R.id.recycler_view, R.id.host_title).indexOf(title)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun Activity.pathBar(): List<String> {
        val bar = requireViewById<ViewGroup>(R.id.current_path_layout)
        return (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text.toString() }
    }

    @Suppress("DEPRECATION")
    private fun Activity.savedChain(): List<String> {
        val result = shadowOf(this)
        assertEquals(2402, result.resultCode)
        val chain = result.resultIntent.getSerializableExtra("extraChainKey") as ChainingHost
        return chain.hostList.map { it.headerText }
    }

    @Test
    fun pickAHostThroughGroupsAndThePathBarThenSaveTheChain() {
        val activity = startEditor().get()
        assertEquals("final", activity.requireViewById<TextView>(R.id.final_host_name).text.toString())
        activity.click(R.id.add_host_button)

        // The top level leaves out the host whose chain this is; groups come first.
        assertEquals(listOf("Prod", "alpha", "delta"), activity.rows(R.id.recycler_view, R.id.host_title))
        activity.tapRow("Prod")
        assertEquals(listOf("Web", "bravo"), activity.rows(R.id.recycler_view, R.id.host_title))
        activity.tapRow("Web")
        assertEquals(listOf("charlie"), activity.rows(R.id.recycler_view, R.id.host_title))
        assertEquals(listOf("All hosts", " / Prod", " / Web"), activity.pathBar())

        // Back up to Prod through the path bar, then pick bravo.
        (activity.requireViewById<ViewGroup>(R.id.current_path_layout).getChildAt(1)).performClick()
        idle()
        assertEquals(listOf("Web", "bravo"), activity.rows(R.id.recycler_view, R.id.host_title))
        activity.tapRow("bravo")

        assertEquals(listOf("bravo"), activity.rows(R.id.chain_hosts_list, R.id.header_text))
        assertEquals("bravo → final", activity.requireViewById<TextView>(R.id.chain_title).text.toString())
        activity.click(R.id.save_button)
        assertTrue(activity.isFinishing)
        assertEquals(listOf("bravo"), activity.savedChain())
    }

    @Test
    fun pathBarTopLevelReturnsToAllHostsAndHidesTheBar() {
        val activity = startEditor().get()
        activity.click(R.id.add_host_button)
        activity.tapRow("Prod")
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.current_path_layout).visibility)
        activity.requireViewById<ViewGroup>(R.id.current_path_layout).getChildAt(0).performClick()
        idle()
        assertEquals(listOf("Prod", "alpha", "delta"), activity.rows(R.id.recycler_view, R.id.host_title))
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.current_path_layout).visibility)
    }

    @Test
    fun searchFindsHostsInEveryGroupAndSortOrdersByNameOrDate() {
        val activity = startEditor().get()
        activity.click(R.id.add_host_button)
        activity.click(R.id.search_button)
        val field = activity.requireViewById<EditText>(R.id.search_field)
        assertEquals(View.VISIBLE, field.visibility)
        field.setText("ar")
        idle()
        assertEquals(listOf("charlie"), activity.rows(R.id.recycler_view, R.id.host_title))
        field.setText("")
        idle()
        assertEquals(listOf("Prod", "alpha", "delta"), activity.rows(R.id.recycler_view, R.id.host_title))

        activity.click(R.id.sort_button)
        sortBy(activity, R.id.host_sort_date)
        assertEquals(listOf("Prod", "delta", "alpha"), activity.rows(R.id.recycler_view, R.id.host_title))
        sortBy(activity, R.id.host_sort_name)
        assertEquals(listOf("Prod", "alpha", "delta"), activity.rows(R.id.recycler_view, R.id.host_title))
    }

    /** Picks an item of the picker's sort menu, as a tap on it in the shown menu does. */
    private fun sortBy(activity: ChainHostEditActivity, itemId: Int) {
        val navHost = activity.supportFragmentManager.primaryNavigationFragment!!
        val picker = navHost.childFragmentManager.primaryNavigationFragment!!
        val field = picker.javaClass.getDeclaredField("sortMenu").apply { isAccessible = true }
        (field.get(picker) as PopupMenu).menu.performIdentifierAction(itemId, 0)
        idle()
    }

    @Test
    fun removingAHostFromTheChainKeepsTheOthersInPlace() {
        val app = App.getInstance()
        val chain = ChainingHost()
        listOf(alphaId, bravoId).forEach { chain.hostList.add(app.hostRepository.findHostById(it)) }
        val activity = startEditor(chain).get()
        assertEquals(listOf("alpha", "bravo"), activity.rows(R.id.chain_hosts_list, R.id.header_text))

        // Remove alpha: the delete buttons act on the rows as shown, and a second tap while its row is still leaving does nothing.
        val list = activity.requireViewById<RecyclerView>(R.id.chain_hosts_list)
        val delete = list.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.delete_button)
        delete.performClick()
        delete.performClick()
        idle()
        assertEquals(listOf("bravo"), activity.rows(R.id.chain_hosts_list, R.id.header_text))
        activity.click(R.id.save_button)
        assertEquals(listOf("bravo"), activity.savedChain())
    }

    @Test
    fun leavingThePickerAddsNothingAndBackCancelsTheEditor() {
        val activity = startEditor().get()
        activity.click(R.id.add_host_button)
        activity.click(R.id.back_button)
        // Back in the editor: the picker's "-1" added no host.
        assertEquals(emptyList<String>(), activity.rows(R.id.chain_hosts_list, R.id.header_text))
        activity.click(R.id.back_button)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
