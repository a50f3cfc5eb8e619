// Stand-in for the app-update source (the store's in-app update service): it knows the version
// installed (the app's own, from its package, until an update is installed) and the version the
// store offers, which a test or run sets. It offers that version only when it is newer, downloads
// it when asked, and installs what was downloaded (result 1001; any other code: nothing installed).
package update

import com.server.auditor.ssh.client.app.TermiusApplication

object AppUpdateSource {
    /** The version the store offers; null when it offers none. */
    @Volatile
    var availableVersion: String? = null

    /** The version installed; null: the app's own. */
    @Volatile
    var installedVersion: String? = null

    @Volatile
    private var downloaded: String? = null

    private fun installed(): String = installedVersion ?: TermiusApplication.getContext().let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName.orEmpty()
    }

    /** The offered version when it is newer than the installed one, else null. */
    fun checkForUpdate(): String? = availableVersion?.takeIf { isNewer(it, installed()) }

    fun download(version: String) {
        downloaded = version
    }

    /** Installs what was downloaded; the result code the install flow ends with. */
    fun install(): Int {
        installedVersion = downloaded ?: return 0
        downloaded = null
        return 1001
    }

    /** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
    private fun isNewer(version: String, than: String): Boolean {
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = than.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }
}
