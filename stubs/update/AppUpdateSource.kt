// Stand-in for the app-update source (the store's in-app update service): it offers the version a
// test or run sets, downloads it at once and reports the install as done (result 1001).
package update

object AppUpdateSource {
    /** The version the store offers; null when there is none newer. */
    @Volatile
    var availableVersion: String? = null

    fun checkForUpdate(): String? = availableVersion

    fun download(version: String) = Unit

    /** Installs what was downloaded; the result code the install flow ends with. */
    fun install(): Int = 1001
}
