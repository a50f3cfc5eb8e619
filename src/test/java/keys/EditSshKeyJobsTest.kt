package keys

import android.app.Activity
import android.app.AlertDialog as PlatformAlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import app.ssh.keygen.SshKeyGenerator as EcdsaKeyGenerator
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.keymanager.SshKeyChooserActivity
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.valmenex.termius.libtermius.Keygen
import core.App
import keys.KeyFlowTestSupport.editScreen
import keys.KeyFlowTestSupport.flowIntent
import keys.KeyFlowTestSupport.addFromKeychain
import keys.KeyFlowTestSupport.idleUntil
import keys.KeyFlowTestSupport.importFromKeychain
import keys.KeyFlowTestSupport.resource
import keys.KeyFlowTestSupport.start
import org.apache.sshd.common.config.keys.KeyUtils
import org.apache.sshd.certificate.OpenSshCertificateBuilder
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.apache.sshd.common.keyprovider.KeyPairProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.Base64
import java.time.Instant

/** The key editor's jobs, each started as the keychain starts the key flow. */
@RunWith(RobolectricTestRunner::class)
class EditSshKeyJobsTest {

    private val keys = App.getInstance().sshKeyDBAdapter

    /** A key already in the keychain, opened for editing as the keychain opens it. */
    private fun storedKey(privateKey: String, publicKey: String, label: String = "stored"): EditKeyData {
        val model = SshKeyDBModel(label, "", privateKey, publicKey)
        val id = App.getInstance().sshKeyApiAdapter.postItem(model)!!
        return EditKeyData(keys.getItemByLocalId(id), "edit_key_action", "", id.toInt())
    }

    private fun newKey() = EcdsaKeyGenerator().generateKeyBlocking()!!

    private fun certificateLine(validBeforeSeconds: Long): String {
        val ca = KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256)
        val user = KeyUtils.generateKeyPair(KeyPairProvider.ECDSA_SHA2_NISTP256, 256)
        val certificate = OpenSshCertificateBuilder.userCertificate()
            .publicKey(user.public).serial(7L).id("tester-cert").principals(listOf("tester"))
            .validAfter(Instant.now().minusSeconds(60)).validBefore(Instant.ofEpochSecond(validBeforeSeconds))
            .sign(ca)
        return PublicKeyEntry.toString(certificate)
    }

    private fun setCertificatesEnabled(enabled: Boolean) =
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit()
            .putBoolean(TermiusStorage.KEY_CERTIFICATES_ENABLED, enabled).commit()

    @Test
    fun keyFilesPickedInTheKeychainAreImportedWithTheirPublicKey() {
        val before = keys.itemsCountWhichNotDeleted
        // A file that holds no key is refused, and nothing is stored.
        val refused = importFromKeychain(File(RuntimeEnvironment.getApplication().cacheDir, "notes.txt").apply { writeText("hello") })
        idleUntil { shownTexts(refused).contains(refused.getString(R.string.invalid_private_key_error)) }
        assertEquals(before, keys.itemsCountWhichNotDeleted)

        val file = File(RuntimeEnvironment.getApplication().cacheDir, "work.ppk").apply { writeText(resource("ecdsa-v3.ppk")) }
        val activity = importFromKeychain(file)
        idleUntil { keys.itemsCountWhichNotDeleted == before + 1 }
        val stored = keys.itemListWhichNotDeleted.last { it.label == "work.ppk" }
        assertEquals("ECDSA", stored.keyType)
        assertTrue(stored.publicKey, stored.publicKey.startsWith(
            "ecdsa-sha2-nistp256 AAAAE2VjZHNhLXNoYTItbmlzdHAyNTYAAAAIbmlzdHAyNTYAAABBBKvAJLy3LyLH"))
        val binding = activity.editScreen().viewBinding
        assertEquals(stored.publicKey, binding.sshPublicKeyValue.text.toString())
        assertEquals("SHA256:fPVKAloT6ikjxn9SPTVAnykIOEH4bziSBs37GKFHlPo", binding.keyFingerprintValue.text.toString())
    }

    @Test
    fun pkcs8KeyFilesTakeTheirTypeFromTheKeyAndAnEncryptedOneOnlyItsPassphrase() {
        // A plain PKCS#8 key names no algorithm in its text: the public key derived from it does.
        val rsa = KeyUtils.generateKeyPair(KeyPairProvider.SSH_RSA, 2048)
        val plain = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(rsa.private.encoded) +
            "\n-----END PRIVATE KEY-----\n"
        val before = keys.itemsCountWhichNotDeleted
        val plainBinding = importFromKeychain(File(RuntimeEnvironment.getApplication().cacheDir, "id_rsa8").apply { writeText(plain) })
            .editScreen().viewBinding
        idleUntil { keys.itemsCountWhichNotDeleted == before + 1 }
        assertEquals("RSA", keys.itemListWhichNotDeleted.last { it.label == "id_rsa8" }.keyType)
        assertEquals("RSA", plainBinding.keyTypeValue.text.toString())

        val file = File(RuntimeEnvironment.getApplication().cacheDir, "id_pkcs8").apply { writeText(resource("ecdsa-pkcs8-encrypted")) }
        val activity = importFromKeychain(file)
        val binding = activity.editScreen().viewBinding
        idleUntil { binding.passphraseLayout.isShown }

        binding.editForPassphrase.setText("wrong")
        binding.validatePassphraseButton.performClick()
        idleUntil { binding.passphraseInputLayout.error != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ssh_key_incorrect_passphrase_error),
            binding.passphraseInputLayout.error.toString())
        assertEquals("", binding.sshPublicKeyValue.text.toString())

        binding.editForPassphrase.setText("secret")
        binding.validatePassphraseButton.performClick()
        idleUntil { binding.sshPublicKeyValue.text.isNotEmpty() }
        assertTrue(binding.sshPublicKeyValue.text.startsWith("ecdsa-sha2-nistp256 AAAAE2VjZHNhLXNoYTItbmlzdHAyNTYAAAAIbmlzdHAyNTYAAABBBJmN6KgLuS3RTDme"))
        assertEquals("SHA256:VKu+8FP7ukd2RKWCBImrHQdYxY7+YgwsmzHL126mmD8", binding.keyFingerprintValue.text.toString())
        assertEquals("ECDSA", binding.keyTypeValue.text.toString())
        binding.actionBar.actionBarSaveButton.performClick()
        idleUntil { activity.isFinishing }
        assertEquals("ECDSA", keys.itemListWhichNotDeleted.last { it.label == "id_pkcs8" }.keyType)
    }

    @Test
    fun certificateFromTheClipboardIsAddedWithItsExpiryAndSaved() {
        setCertificatesEnabled(true)
        val key = newKey()
        val data = storedKey(key.privateKey, key.publicKey)
        val activity = start(flowIntent("sshKeyFlow", data)).get()
        val binding = activity.editScreen().viewBinding
        val certificate = certificateLine(2_000_000_000L) // 18 May 2033

        // Something that is no certificate is refused first.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", key.publicKey))
        binding.addCertificateButton.performClick()
        idleUntil { activity.editScreen().parentFragmentManager.findFragmentByTag("AddSshCertificateModalActionBottomSheet") != null }
        sheetAction(activity, "AddSshCertificateModalActionBottomSheet", R.id.add_certificate_paste_action)
        idleUntil { true }
        assertFalse(binding.sshCertificatePanel.isShown)

        clipboard.setPrimaryClip(ClipData.newPlainText("certificate", certificate))
        binding.addCertificateButton.performClick()
        idleUntil { activity.editScreen().parentFragmentManager.findFragmentByTag("AddSshCertificateModalActionBottomSheet") != null }
        sheetAction(activity, "AddSshCertificateModalActionBottomSheet", R.id.add_certificate_paste_action)
        idleUntil { binding.sshCertificatePanel.isShown }
        assertEquals(certificate, binding.certificateMaterial.text.toString())
        assertTrue(binding.certificateItemTime.text.toString(), binding.certificateItemTime.text.startsWith("Exp: ") &&
            binding.certificateItemTime.text.contains("May 2033"))

        binding.actionBar.actionBarSaveButton.performClick()
        idleUntil { activity.isFinishing }
        val stored = App.getInstance().sshCertificateDBAdapter.getCertificatesBySshKeyId(data.id.toLong())
        assertEquals(listOf(certificate), stored.map { it.material })
    }

    @Test
    fun withoutCertificatesInThePlanAddingOneOffersTheUpgrade() {
        setCertificatesEnabled(false)
        val key = newKey()
        val activity = start(flowIntent("sshKeyFlow", storedKey(key.privateKey, key.publicKey))).get()
        val binding = activity.editScreen().viewBinding
        assertTrue(binding.addCertificateUpgradeIcon.isShown)
        binding.addCertificateButton.performClick()
        idleUntil { true }
        assertEquals(OnboardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(activity.editScreen().parentFragmentManager.findFragmentByTag("AddSshCertificateModalActionBottomSheet"))
    }

    @Test
    fun deletedKeyLeavesTheKeychainWithItsCertificate() {
        val key = newKey()
        val data = storedKey(key.privateKey, key.publicKey)
        App.getInstance().sshCertificateApiAdapter.postItem(
            com.server.auditor.ssh.client.database.models.SshCertificateDBModel(certificateLine(2_000_000_000L), data.id.toLong(), false))
        // An identity the server has, using the key.
        val identity = App.getInstance().identityDBAdapter.putItem(IdentityDBModel("ops", "ops", "", data.id.toLong(), true).apply { idOnServer = 7 })
        val activity = start(flowIntent("sshKeyFlow", data)).get()
        activity.editScreen().viewBinding.actionBar.actionBarMoreButton.performClick()
        idleUntil { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        clickMenuItem(RuntimeEnvironment.getApplication().getString(R.string.delete))
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }

        assertTrue(keys.itemListWhichNotDeleted.none { it.idInDatabase == data.id.toLong() })
        assertTrue(App.getInstance().sshCertificateDBAdapter.getCertificatesBySshKeyId(data.id.toLong()).isEmpty())
        // It keeps its login without the key, and the next sync sends it so.
        val unlinked = App.getInstance().identityDBAdapter.getItemByLocalId(identity)!!
        assertNull(unlinked.sshKeyId)
        assertEquals(com.server.auditor.ssh.client.database.models.SyncableModel.STATUS_CHANGED, unlinked.status)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun generatedKeyIsSavedOnlyWhenTheUserSavesIt() {
        val before = keys.itemsCountWhichNotDeleted
        val activity = start(flowIntent("sshKeyGenerationFlow")).get()
        idleUntil { activity.supportFragmentManager.primaryNavigationFragment != null }
        val binding = activity.editScreen().viewBinding
        idleUntil { binding.keyFingerprintValue.text.isNotEmpty() }
        assertEquals(before, keys.itemsCountWhichNotDeleted)

        binding.editForTitleOfPublicKey.setText("generated")
        binding.actionBar.actionBarSaveButton.performClick()
        idleUntil { activity.isFinishing }
        val id = shadowOf(activity).resultIntent.getLongExtra("new_ssh_key_id", 0L)
        val stored = keys.getItemByLocalId(id)
        assertEquals("generated", stored.label)
        assertTrue(stored.publicKey.startsWith("ecdsa-sha2-nistp521 "))
        assertEquals(stored.publicKey, Keygen.generatePublicFromPrivate(stored.privateKey, ""))
    }

    @Test
    fun publicKeyIsExportedToTheFileThePickerGives() {
        val key = newKey()
        val activity = start(flowIntent("sshKeyFlow", storedKey(key.privateKey, key.publicKey, "deploy"))).get()
        fun exportTo(file: File) {
            activity.editScreen().viewBinding.exportPublicKeyButton.performClick()
            idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
            assertEquals("deploy.pub", request.intent.getStringExtra(Intent.EXTRA_TITLE))
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }

        // A place that can't be written: the error reaches the log through the error-reporting stand-in.
        exportTo(File(RuntimeEnvironment.getApplication().cacheDir, "gone/deploy.pub"))
        idleUntil { ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg.contains("FileNotFoundException") } }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "deploy.pub")
        exportTo(file)
        idleUntil { file.exists() && file.length() > 0 }
        assertEquals(key.publicKey, file.readText())
    }

    @Test
    fun pastedCertificateWaitsForItsKeyWhichThePasteScreenChecksAndAdds() {
        setCertificatesEnabled(true)
        val storage = TermiusStorage.getInstance().preferences
        storage.edit().putBoolean(TermiusStorage.KEY_LOGGED_IN, true).commit()
        val key = newKey()
        val certificate = certificateLine(2_000_000_000L)
        val before = keys.itemsCountWhichNotDeleted
        val main = KeyFlowTestSupport.openKeychain()
        (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("c", certificate))
        val request = try {
            main.addFromKeychain("KeychainModalActionBottomSheet" to R.id.third_action, "AddSshCertificateModalActionBottomSheet" to R.id.first_action)
        } finally {
            storage.edit().remove(TermiusStorage.KEY_LOGGED_IN).commit()
        }
        val activity = start(request.intent).get()
        val binding = activity.editScreen().viewBinding
        idleUntil { binding.sshCertificatePanel.isShown }
        assertTrue(binding.addPrivateKeyButton.isShown)

        fun paste(text: String) {
            binding.addPrivateKeyButton.performClick()
            idleUntil { activity.editScreen().parentFragmentManager.findFragmentByTag("AddSshKeyModalActionBottomSheet") != null }
            sheetAction(activity, "AddSshKeyModalActionBottomSheet", R.id.add_key_paste_screen_action)
            idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<android.widget.EditText>(R.id.paste_text)!!.setText(text)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Text that is no key is refused, and nothing is stored.
        paste("not a key")
        idleUntil { shownTexts(activity).contains(activity.getString(R.string.invalid_private_key_error)) }
        assertEquals(before, keys.itemsCountWhichNotDeleted)

        paste(key.privateKey)
        idleUntil { keys.itemsCountWhichNotDeleted == before + 1 }
        val stored = keys.itemListWhichNotDeleted.last()
        assertEquals(key.publicKey, stored.publicKey)
        assertEquals(listOf(certificate),
            App.getInstance().sshCertificateDBAdapter.getCertificatesBySshKeyId(stored.idInDatabase).map { it.material })
    }

    @Test
    fun keyUsedByAHostIsAttachedToAnotherThroughTheHostPicker() {
        val hosts = App.getInstance().hostDBAdapter
        val firstConfig = App.getInstance().sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())
        hosts.putItem(HostDBModel("attach-first", "10.2.0.1", firstConfig, null, null))
        val secondConfig = App.getInstance().sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())
        val second = hosts.putItem(HostDBModel("attach-second", "10.2.0.2", secondConfig, null, null))
        // The second host logs in with a keychain identity, which it keeps with the key.
        val deploy = App.getInstance().identityDBAdapter.putItem(IdentityDBModel("deploy", "dep", "pw2", null, true))
        App.getInstance().sshConfigIdentityDBAdapter.putItem(SshConfigIdentityDBModel(secondConfig, deploy))
        val key = newKey()
        val data = storedKey(key.privateKey, key.publicKey)
        // The first host connects with the key through its config's identity link.
        val identity = App.getInstance().identityDBAdapter.putItem(IdentityDBModel("", "ops", "", data.id.toLong(), false))
        App.getInstance().sshConfigIdentityDBAdapter.putItem(SshConfigIdentityDBModel(firstConfig, identity))

        val activity = start(flowIntent("sshKeyFlow", data)).get()
        val binding = activity.editScreen().viewBinding
        idleUntil { binding.attachedToPanel.isShown }
        binding.attachedToPanel.performClick()
        idleUntil { binding.attachedList.isShown }
        binding.attachedList.measure(0, 0)
        binding.attachedList.layout(0, 0, 1080, 1920)
        val listed = findViews(binding.attachedList).filterIsInstance<android.widget.TextView>()
        assertTrue(listed.any { it.text == "attach-first" })
        listed.first { it.text == activity.getString(R.string.key_select_host) }.performClick()

        // The picker opens over the editor; the second host is picked there.
        idleUntil { activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment is
            com.server.auditor.ssh.client.keymanager.SshKeyHostSelectorScreen }
        val picker = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
        val recycler = picker.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)!!
        idleUntil {
            recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
            findViews(recycler).filterIsInstance<android.widget.TextView>().any { it.text == "attach-second" }
        }
        findViews(recycler).filterIsInstance<android.widget.TextView>().first { it.text == "attach-second" }.performClick()

        idleUntil { activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment is
            com.server.auditor.ssh.client.navigation.sshkey.EditSshKeyScreen }
        // The second host now connects with the key (HostRepository's rule, as a connection reads it).
        idleUntil { App.getInstance().hostRepository.findHostById(second)?.sshProperties?.sshKey?.idInDatabase == data.id.toLong() }
        val login = App.getInstance().hostRepository.findHostById(second)!!.sshProperties!!
        assertEquals(listOf("dep", "pw2"), listOf(login.user, login.password))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun keyIsMovedToTheTeamVaultPickedOnTheSelector() {
        TermiusStorage.getInstance().preferences.edit()
            .putStringSet(account.UserAccount.KEY_TEAM_VAULT_IDS, setOf("42"))
            .putString(nk.TeamAccessPolicy.KEY_ACCESS_LEVEL, "FullAccess")
            .commit()
        try {
            val key = newKey()
            val data = storedKey(key.privateKey, key.publicKey)
            val activity = start(flowIntent("sshKeyFlow", data)).get()
            val selector = activity.editScreen().viewBinding.vaultSelector
            idleUntil { selector.isShown }
            assertEquals(activity.getString(R.string.personal_vault), selector.text.toString())

            selector.performClick()
            idleUntil { keys.getItemByLocalId(data.id.toLong()).encryptedWith == 42L }
            assertTrue(keys.getItemByLocalId(data.id.toLong()).isShared)
            idleUntil { shownTexts(activity).contains(activity.getString(R.string.key_moved_to_vault)) }
        } finally {
            TermiusStorage.getInstance().preferences.edit()
                .remove(account.UserAccount.KEY_TEAM_VAULT_IDS).remove(nk.TeamAccessPolicy.KEY_ACCESS_LEVEL).commit()
        }
    }

    @Test
    fun certificateSessionTakesItsKeyFromAFile() {
        setCertificatesEnabled(true)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "laptop.ppk").apply { writeText(resource("ecdsa-v3.ppk")) }
        val data = EditKeyData(SshKeyDBModel("", "", "", ""), "paste_certificate_action", certificateLine(2_000_000_000L), 0)
        val activity = start(flowIntent("sshKeyFlow", data)).get()
        val binding = activity.editScreen().viewBinding
        idleUntil { binding.addPrivateKeyButton.isShown }

        binding.addPrivateKeyButton.performClick()
        idleUntil { activity.editScreen().parentFragmentManager.findFragmentByTag("AddSshKeyModalActionBottomSheet") != null }
        activity.editScreen().parentFragmentManager.findFragmentByTag("AddSshKeyModalActionBottomSheet")!!
            .requireView().findViewById<android.view.View>(R.id.add_key_import_action)!!.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SshKeyChooserActivity::class.java.name, request.intent.component!!.className)
        assertFalse(request.intent.getBooleanExtra("is_only_certificate", true))

        // The chooser's own run: the file picked there comes back as the key's data.
        val chooser = Robolectric.buildActivity(SshKeyChooserActivity::class.java, request.intent).setup().get()
        val picker = shadowOf(chooser).nextStartedActivityForResult
        shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        idleUntil { data.id != 0 }

        assertEquals("ECDSA", keys.getItemByLocalId(data.id.toLong()).keyType)
        assertEquals(1, App.getInstance().sshCertificateDBAdapter.getCertificatesBySshKeyId(data.id.toLong()).size)
        assertEquals("SHA256:fPVKAloT6ikjxn9SPTVAnykIOEH4bziSBs37GKFHlPo", binding.keyFingerprintValue.text.toString())
    }

    /** Picks an item of the open pop-up menu by its title. */
    private fun clickMenuItem(title: String) {
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let {
            it as? android.widget.ListView ?: findViews(it).filterIsInstance<android.widget.ListView>().first()
        }
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).title == title }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
    }

    private fun findViews(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { findViews(group.getChildAt(it)) } } ?: emptyList())

    private fun shownTexts(activity: Activity): List<String> =
        findViews(activity.window.decorView).filterIsInstance<android.widget.TextView>().map { it.text.toString() }

    private fun sheetAction(activity: com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity, tag: String, actionId: Int) {
        val sheet = activity.editScreen().parentFragmentManager.findFragmentByTag(tag)!!
        sheet.requireView().findViewById<android.view.View>(actionId)!!.performClick()
    }
}
