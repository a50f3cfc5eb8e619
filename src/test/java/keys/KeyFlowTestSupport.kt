package keys

import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.server.auditor.ssh.client.navigation.sshkey.EditSshKeyScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts key flows the way the keychain does and waits for their work. */
object KeyFlowTestSupport {

    fun resource(name: String) =
        KeyFlowTestSupport::class.java.getResourceAsStream("/keys/$name")!!.bufferedReader().readText()

    fun flowIntent(action: String, data: EditKeyData? = null): Intent =
        Intent(RuntimeEnvironment.getApplication(), FragmentNavigationContainerActivity::class.java)
            .setAction(action)
            .apply { if (data != null) putExtra("sshKeyData", data) }

    fun start(intent: Intent): ActivityController<FragmentNavigationContainerActivity> =
        Robolectric.buildActivity(FragmentNavigationContainerActivity::class.java, intent).setup()
            .also { idle() }

    /** Runs the main looper until [done] holds (background work included), or fails after 10 s. */
    fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun idle() = repeat(5) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }

    fun FragmentNavigationContainerActivity.navHost(): NavHostFragment =
        supportFragmentManager.primaryNavigationFragment as NavHostFragment

    fun FragmentNavigationContainerActivity.editScreen(): EditSshKeyScreen =
        navHost().childFragmentManager.primaryNavigationFragment as EditSshKeyScreen
}
