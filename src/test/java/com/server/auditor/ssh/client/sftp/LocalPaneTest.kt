/*
 * Opens the SFTP screen with the left pane on a loopback SSH server and the right pane on a
 * temporary folder served as a document tree, then sends one file each way and checks the bytes on
 * both sides. The device folder comes through the connection picker activity, which asks the
 * system folder picker for a tree, offers shortcut folders and still returns the folder after
 * being recreated.
 */
package com.server.auditor.ssh.client.sftp

import android.app.Activity
import android.content.Intent
import androidx.appcompat.view.ActionMode
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.sftp.fragments.SftpBrowserFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import sshserver.LoopbackSshServer
import java.io.File
import java.nio.file.Files

/** A folder of the device as an SFTP pane, picked through the host picker, and sending between panes. */
@RunWith(RobolectricTestRunner::class)
class LocalPaneTest {

    private val server = LoopbackSshServer()
    /**
     * The device folder the right pane browses; setUp fills it with a nested folder and one text
     * file.
     */
    private val local: File = Files.createTempDirectory("saf-tree").toFile()

    @Before
    fun setUp() {
        FreshData.reset()
        File(local, "photos/2024").mkdirs()
        File(local, "local.txt").writeText("from the device")
        Files.write(server.root.resolve("report.txt"), "from the server".toByteArray())
        server.start()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Reads the pane's private actionMode field by reflection, as the test calls
     * onActionItemClicked directly after a long press.
     */
    private fun actionMode(pane: SftpBrowserFragment): ActionMode =
        SftpBrowserFragment::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(pane) as ActionMode

    @Test
    fun picksDeviceFolderAndSendsFilesBothWays() {
        // serve returns the tree URI that is later handed to the picker as the folder picker's
        // answer.
        val tree = FolderDocumentsProvider.serve(local)
        saveLoopbackHost(server, "loopback")
        knowHostKey(server)
        val (main, screen) = openSftpScreen()
        val (remote, device) = screen.getPanes()
        // Both host lists must be filled before a row can be clicked.
        waitFor("host lists") { remote.hostList().adapter!!.itemCount == 4 && device.hostList().adapter!!.itemCount == 4 }

        // Right pane: local storage goes through the picker activity and the system folder picker.
        device.hostList().clickRow("Local storage")
        val pickerIntent = shadowOf(main).nextStartedActivityForResult
        assertEquals(SftpConnectionPickerActivity.ACTION_LOCAL, pickerIntent.intent.action)
        val pickerController = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, pickerIntent.intent).setup()
        var picker = pickerController.get()
        val treeRequest = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, treeRequest.intent.action)
        // Answers the folder request as the system picker would, with the tree URI as data.
        shadowOf(picker).receiveResult(treeRequest.intent, Activity.RESULT_OK, Intent().setData(tree))
        waitFor("shortcuts") { picker.requireViewById<android.view.View>(R.id.third_container).isShown }
        // The third shortcut shows "photos", the only folder directly inside the tree.
        assertEquals("photos", picker.requireViewById<android.widget.TextView>(R.id.third_directory).text.toString())
        // Turned while the shortcuts show: the re-created picker still hands the folder back.
        picker = pickerController.recreate().get()
        // After recreate, as on a rotation, the rebuilt picker shows its shortcuts again, and the
        // first one is picked.
        waitFor("shortcuts again") { picker.requireViewById<android.view.View>(R.id.first_container).isShown }
        picker.requireViewById<android.view.View>(R.id.first_directory).performClick()
        waitFor("picked") { picker.isFinishing }
        // The picker finishes with code 1000, and that code and its intent are passed to the main
        // activity as its result.
        assertEquals(1000, shadowOf(picker).resultCode)
        shadowOf(main).receiveResult(pickerIntent.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The listing puts ".." first, then folders, then files.
        waitFor("device listing") { device.names() == listOf("..", "photos", "local.txt") }

        remote.hostList().clickRow("loopback")
        waitFor("server listing") { remote.names() == listOf("..", "report.txt") }

        // Upload: the device's file to the server's folder.
        device.fileList().clickRow("local.txt", long = true)
        // Send on the action mode of a long-pressed row copies into the other pane's current
        // folder.
        device.onActionItemClicked(actionMode(device), RoboMenuItem(R.id.send))
        waitFor("uploaded") { remote.names().contains("local.txt") }
        assertEquals("from the device", String(Files.readAllBytes(server.root.resolve("local.txt"))))

        // Download: the server's file into the device's folder.
        remote.fileList().clickRow("report.txt", long = true)
        remote.onActionItemClicked(actionMode(remote), RoboMenuItem(R.id.send))
        waitFor("downloaded") { device.names().contains("report.txt") }
        // The downloaded file is checked in the real folder, not through the pane.
        assertEquals("from the server", File(local, "report.txt").readText())
    }
}
