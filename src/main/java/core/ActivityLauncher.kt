package core

/**
 * The app's infrastructure in one place: the clients, dispatchers and stores that screens and
 * presenters are built with. One instance for the process (`ActivityLauncher.instance`).
 */
object ActivityLauncher {
    @JvmField
    val instance: ActivityLauncher = this

    @JvmStatic
    fun getInstance(): ActivityLauncher = this
}
