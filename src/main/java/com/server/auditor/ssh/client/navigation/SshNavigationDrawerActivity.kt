package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The main window: one entry for each top-level screen. */
class SshNavigationDrawerActivity : AppCompatActivity() {

    /** Posted on the event bus by a screen that wants a short message shown over the main window. */
    class ToastEvent(val message: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_navigation_drawer_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    override fun onStart() {
        super.onStart()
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
