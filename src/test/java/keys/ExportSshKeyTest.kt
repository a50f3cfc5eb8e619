/*
 * Runs the key export flow in Robolectric against a loopback SSH server and checks that the key
 * lands in the server's authorized keys file. The test records the server's host key and creates a
 * host for it, then starts the flow with a key model and taps the host row. It waits until the
 * export screen shows its done text, then reads the file from the server's folder.
 */
package keys

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sync.identity.KnownHostsSaver
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.ExportSshKeyScreen
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.valmenex.termius.libtermius.wrappers.TerminalFlow
import keys.KeyFlowTestSupport.idleUntil
import keys.KeyFlowTestSupport.navHost
import keys.KeyFlowTestSupport.start
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sshserver.LoopbackSshServer
import java.nio.file.Files

/** keyExportFlow: the key picked in the keychain goes onto the picked host's authorized keys. */
@RunWith(RobolectricTestRunner::class)
class ExportSshKeyTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts its own server here and
     * tearDown closes it.
     */
    private val server = LoopbackSshServer().start()

    @After
    fun tearDown() = server.close()

    /**
     * Returns only the rows laid out inside the 1080 by 1920 box, so a row placed below that
     * height would not be found.
     */
    private fun rows(activity: FragmentNavigationContainerActivity): List<TextView> {
        val recycler = activity.navHost().requireView().findViewById<RecyclerView>(R.id.recycler)!!
        // A measure spec of 0 is UNSPECIFIED with size 0, so the list may take any size; the fixed
        // layout that follows then creates and binds the visible rows.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) as TextView }
    }

    @Test
    fun keyIsAppendedToTheHostsAuthorizedKeys() {
        FreshData.reset()
        // Stores the server's host key under the bracketed host:port form that known_hosts uses
        // for a non-default port, before any connection to the server is made.
        KnownHostsSaver.save(KnownHostsDBModel("[${LoopbackSshServer.HOST}]:${server.port}", PublicKeyEntry.toString(server.hostKey)))
        val host = TerminalFlow().host(server)
        // The host's commands write under the server's folder, not this machine's home.
        assertEquals(server.root.toString(), SessionManager.getInstance().exec(host, "echo \$HOME").trim())
        val publicKey = "ssh-ed25519 AAAAC3NzaC1lZDI1NTE5AAAAIEZ0ZXN0a2V5Zm9yZXhwb3J0dGVzdGluZ3RoZWZsb3c it's-me"

        // The key model goes in as a Parcelable extra under sshKeyModel, next to the keyExportFlow
        // action.
        val activity = start(android.content.Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction("keyExportFlow").putExtra("sshKeyModel", SshKeyDBModel("laptop", null, null, publicKey) as android.os.Parcelable)).get()
        idleUntil { rows(activity).any { it.text == "loopback" } }
        rows(activity).first { it.text == "loopback" }.performClick()

        // The safe cast keeps the wait going while another screen is still the primary one.
        idleUntil {
            val screen = activity.navHost().childFragmentManager.primaryNavigationFragment as? ExportSshKeyScreen
            screen?.view?.let { (it as TextView).text.toString() } == activity.getString(R.string.export_key_done, LoopbackSshServer.HOST)
        }
        // The file must hold exactly this one line, so a second copy of the key or any other line
        // fails the test.
        assertEquals(listOf(publicKey), Files.readAllLines(server.root.resolve(".ssh/authorized_keys")))
    }
}
