package core

import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.help.ClipBoardRepository

/**
 * The app's infrastructure in one place: the clients, dispatchers and stores that screens and
 * presenters are built with. One instance for the process (`ActivityLauncher.instance`).
 */
object ActivityLauncher {
    @JvmField
    val instance: ActivityLauncher = this

    /** The system clipboard, for copy and paste actions. */
    @JvmStatic
    val clipboardRepository: ClipBoardRepository by lazy { ClipBoardRepository(TermiusApplication.getContext()) }

    @JvmStatic
    fun getInstance(): ActivityLauncher = this
}
