package app.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.server.auditor.ssh.client.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_DayNight_NoActionBar)
    )

    @Test
    fun quickImportContainerInflatesFromTheAppResources() {
        val parent = FrameLayout(inflater.context)
        val binding = QuickImportContainerBinding.inflate(inflater, parent, true)
        assertSame(binding.root, parent.getChildAt(0))
        assertSame(binding.root, binding.container)
        assertEquals("Import hosts from your desktop", binding.headerText.text.toString())
    }

    @Test
    fun pinPadAndTeamVaultScreensBindTheirIncludedBars() {
        val pin = PinCodeFragmentBinding.inflate(inflater, null, false)
        assertEquals("7", pin.buttonNumPin7.text.toString())
        assertTrue(pin.actionBar.backButton.isClickable)
        val vault = SetupTeamVaultCredentialsModeBinding.inflate(inflater, null, false)
        assertEquals("Shared credentials", vault.sharedCredentials.text.toString())
        assertSame(vault.actionBar.actionBarTitle, vault.root.findViewById(R.id.action_bar_title))
    }

    @Test
    fun bindNamesTheFirstMissingView() {
        val other = inflater.inflate(R.layout.toolbar, null)
        val error = assertThrows(NullPointerException::class.java) { QuickImportContainerBinding.bind(other) }
        assertEquals("Missing required view with ID: com.server.auditor.ssh.client:id/begin_guideline", error.message)
    }
}
