// Stand-in for the vendor's check whether this installation signs in through enterprise single
// sign-on: a switch in the app's settings ("enterprise_sso_enabled"), off unless set.
package li

import com.server.auditor.ssh.client.app.TermiusStorage

class EnterpriseSsoChecker(private val appStorage: TermiusStorage) {
    fun isEnabled(): Boolean = appStorage.preferences.getBoolean("enterprise_sso_enabled", false)
}
