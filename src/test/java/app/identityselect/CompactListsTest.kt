package app.identityselect

import android.graphics.Point
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.models.Identity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import otp.OneTimeCodeItem

/** The compact identity/multikey list and the one-time-code list. */
@RunWith(RobolectricTestRunner::class)
class CompactListsTest {

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        ShadowLooper.idleMainLooper()
        return list
    }

    private fun RecyclerView.text(row: Int, id: Int) =
        getChildAt(row).requireViewById<TextView>(id).text.toString()

    @Test
    fun oneTimeCodesShowLabelAndValueAndATapReportsTheCode() {
        val tapped = mutableListOf<OneTimeCodeItem>()
        val adapter = OneTimeCodeAdapter { item: Any? -> tapped.add(item as OneTimeCodeItem) }
        adapter.items.add(OneTimeCodeItem("github", "123456"))
        adapter.items.add(OneTimeCodeItem("", "654321"))

        val list = show(adapter)

        assertEquals("github", list.text(0, R.id.title))
        assertEquals("123456", list.text(0, R.id.subtitle))
        assertEquals("654321", list.text(1, R.id.title))
        assertEquals(View.GONE, list.getChildAt(1).requireViewById<View>(R.id.subtitle).visibility)
        list.getChildAt(1).performClick()
        assertEquals("654321", tapped.single().value)
    }

    @Test
    fun compactListShowsIdentitiesAndMultikeysAndCanBeDisabled() {
        val clicked = mutableListOf<Int>()
        val listener = object : BaseListFragment {
            override fun onItemClicked(position: Int, item: ConnectionItem?) {
                clicked.add(position)
            }

            override fun onItemLongTap(position: Int, point: Point?, item: ConnectionItem?) = false

            override fun onItemTapped(position: Int, item: ConnectionItem?) = false
        }
        val id = App.getInstance().identityDBAdapter.putItem(IdentityDBModel("", "ann", "pw", null, true))
        val multiKey = App.getInstance().multiKeyDBAdapter
            .getItemsForBaseAdapter("""[{"id":1,"name":"deploy","description":"servers","keys":[1,2,3]}]""").single()
        val adapter = KeyItemAdapter(listener)
        adapter.items.add(IdentityAdapter.ListItem(Identity(App.getInstance().identityDBAdapter.getItemByLocalId(id), null)))
        adapter.items.add(IdentityAdapter.ListItem(multiKey))
        adapter.setSelectable(false)

        val list = show(adapter)

        assertEquals("ann", list.text(0, R.id.title))
        assertEquals("ann, password", list.text(0, R.id.subtitle))
        assertEquals("3 keys", list.text(1, R.id.title))
        assertEquals("servers", list.text(1, R.id.subtitle))
        assertFalse(list.getChildAt(0).requireViewById<View>(R.id.title).isEnabled)
        list.getChildAt(1).performClick()
        assertEquals(listOf(1), clicked)
        assertTrue(list.getChildAt(0).hasOnClickListeners())
    }
}
