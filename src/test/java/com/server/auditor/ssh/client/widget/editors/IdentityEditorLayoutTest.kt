package com.server.auditor.ssh.client.widget.editors

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The identity part of an editor (the proxy editor's): typed credentials, or a picked identity. */
@RunWith(RobolectricTestRunner::class)
class IdentityEditorLayoutTest {

    @Test
    fun typedCredentialsOrAnIdentityPickedFromTheVault() {
        App.getInstance().identityDBAdapter.getItemList(null)
            .forEach { App.getInstance().identityDBAdapter.deleteItemByLocalId(it.idInDatabase) }
        App.getInstance().identityDBAdapter.putItem(IdentityDBModel("personal", "pat", "", null, true))
        val team = App.getInstance().identityDBAdapter.putItem(IdentityDBModel("ops", "tim", "", null, true).apply {
            encryptedWith = 5L
            isShared = true
        })
        val activity = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val editor = IdentityEditorLayout(activity, null)
        activity.requireViewById<FrameLayout>(R.id.content_frame).addView(editor)
        val changes = mutableListOf<Identity?>()
        editor.init(activity.supportFragmentManager, null)
        editor.setIdentityChangedListener { changes.add(it) }
        editor.setEncryptedWith(5L)
        assertNull(editor.identity)

        editor.requireViewById<EditText>(R.id.identity_username).setText("root")
        assertEquals("root", editor.identity!!.username)

        editor.requireViewById<View>(R.id.select_identity_button).performClick()
        ShadowLooper.idleMainLooper()
        val list = activity.requireViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(1, list.childCount)
        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(team, editor.identity!!.id)
        assertEquals(team, changes.last()!!.id)
        assertEquals("ops", editor.requireViewById<EditText>(R.id.identity_username).text.toString())
    }
}
