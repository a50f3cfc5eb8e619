package keys

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.hardware.biometrics.BiometricManager
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.fragments.sshkeys.EditBiometricSshKeyScreen
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import core.App
import databinding.GenerateBiometricKeyBinding
import com.server.auditor.ssh.client.R
import keys.KeyFlowTestSupport.addFromKeychain
import keys.KeyFlowTestSupport.flowIntent
import keys.KeyFlowTestSupport.idleUntil
import keys.KeyFlowTestSupport.navHost
import keys.KeyFlowTestSupport.start
import org.apache.sshd.certificate.OpenSshCertificateBuilder
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.apache.sshd.common.keyprovider.KeyPairProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class BiometricKeyFlowTest {

    private val keys = App.getInstance().sshKeyDBAdapter

    private fun biometrics(enrolled: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        val shadow = Shadow.extract<ShadowBiometricManager>(manager)
        shadow.setCanAuthenticate(enrolled)
        shadow.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
    }

    private fun FragmentNavigationContainerActivity.generateScreenBinding(): GenerateBiometricKeyBinding =
        GenerateBiometricKeyBinding.bind(navHost().childFragmentManager.primaryNavigationFragment!!.requireView())

    @Test
    fun titledBiometricKeyIsCreatedInTheKeyStoreAndOpensInItsEditor() {
        biometrics(enrolled = true)
        // The app's start found the key store (the stand-in here), so the keychain offers biometric keys.
        val request = KeyFlowTestSupport.openKeychain().addFromKeychain("KeychainModalActionBottomSheet" to R.id.generate_biometric_key_action)
        assertEquals("biometricKeyGenerationFlow", request.intent.action)
        val activity = start(request.intent).get()
        val binding = activity.generateScreenBinding()
        assertFalse(binding.generateButton.isEnabled)

        binding.keyTitleEdit.setText("phone key")
        assertTrue(binding.generateButton.isEnabled)
        binding.generateButton.performClick()
        idleUntil { activity.navHost().childFragmentManager.primaryNavigationFragment is EditBiometricSshKeyScreen }

        val stored = keys.itemListWhichNotDeleted.single { it.label == "phone key" }
        assertTrue(stored.publicKey.startsWith("ecdsa-sha2-nistp256 AAAA"))
        assertTrue(BiometricKeyStore.containsKey(stored.biometricAlias))
        val editor = activity.navHost().childFragmentManager.primaryNavigationFragment as EditBiometricSshKeyScreen
        idleUntil { editor.viewBinding.publicKeyText.text.isNotEmpty() }
        assertEquals(stored.publicKey, editor.viewBinding.publicKeyText.text.toString())
    }

    @Test
    fun withoutAnEnrolledBiometricNoKeyIsMade() {
        biometrics(enrolled = false)
        val before = keys.itemsCountWhichNotDeleted
        val activity = start(flowIntent("biometricKeyGenerationFlow")).get()
        val binding = activity.generateScreenBinding()
        binding.keyTitleEdit.setText("no biometric")
        binding.generateButton.performClick()
        idleUntil { true }
        assertFalse(binding.generateButton.isEnabled)
        assertEquals(before, keys.itemsCountWhichNotDeleted)
    }

    @Test
    fun biometricKeyIsRenamedAndGetsACertificateWithItsExpiry() {
        TermiusStorage.getInstance().isSyncEnabled = true
        val (alias, publicKey) = BiometricKeyStore.createKey()
        val id = App.getInstance().sshKeyApiAdapter.postItem(
            SshKeyDBModel("Biometric Key", "", "", publicKey).apply { biometricAlias = alias })!!
        val ca = KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256)
        val certificate = PublicKeyEntry.toString(OpenSshCertificateBuilder.userCertificate()
            .publicKey(PublicKeyEntry.parsePublicKeyEntry(publicKey).resolvePublicKey(null, null, null))
            .serial(3L).id("phone").principals(listOf("tester"))
            .validAfter(Instant.now().minusSeconds(60)).validBefore(Instant.ofEpochSecond(2_000_000_000L))
            .sign(ca))

        // As the keychain opens a biometric key (KeychainListFragment.launchBiometricKeyFlow).
        val activity = start(flowIntent("biometricKeyFlow",
            EditKeyData(keys.getItemByLocalId(id), "", "", id.toInt()))).get()
        val editor = activity.navHost().childFragmentManager.primaryNavigationFragment as EditBiometricSshKeyScreen
        val binding = editor.viewBinding
        idleUntil { binding.labelEdit.text.toString() == "Biometric Key" }
        assertFalse(binding.certificatePanel.isShown)

        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("certificate", certificate))
        binding.pasteCertificateButton.performClick()
        idleUntil { binding.certificatePanel.isShown }
        assertTrue(binding.certificateExpiry.text.contains("May 2033"))

        binding.labelEdit.setText("phone")
        binding.actionBar.actionBarSaveButton.performClick()
        idleUntil { activity.isFinishing }
        val stored = keys.getItemByLocalId(id)
        assertEquals("phone", stored.label)
        assertEquals(alias, stored.biometricAlias)
        assertEquals(listOf(certificate), App.getInstance().sshCertificateDBAdapter.getCertificatesBySshKeyId(id).map { it.material })
    }
}
