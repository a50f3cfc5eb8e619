/*
 * Checks connectivity through ConnectivityManager and calls the callback at once, before check
 * returns. No active network counts as offline.
 */
package app.sync.identity

import android.content.Context
import android.net.ConnectivityManager
import com.server.auditor.ssh.client.app.TermiusApplication

object NetworkStatus {

    /** Tells [callback] whether the device has a network connection now. */
    @JvmStatic
    fun check(callback: (Boolean) -> Unit) {
        val manager = TermiusApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        callback(manager.activeNetworkInfo?.isConnected == true)
    }
}
