package keys

import android.app.Activity
import android.view.View
import app.ssh.keygen.SshKeyGenerator as EcdsaKeyGenerator
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.valmenex.termius.libtermius.Keygen
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import core.App
import keys.KeyFlowTestSupport.editScreen
import keys.KeyFlowTestSupport.flowIntent
import keys.KeyFlowTestSupport.idleUntil
import keys.KeyFlowTestSupport.start
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditSshKeyFlowTest {

    @Test
    fun pastedKeyIsSavedAtOnceAndSaveReturnsItsId() {
        val key = EcdsaKeyGenerator().generateKeyBlocking()!!
        // As the keychain sends a pasted key: the public key is filled in when the key opens without a passphrase.
        val publicKey = Keygen.generatePublicFromPrivate(key.privateKey, "")
        val data = EditKeyData(SshKeyDBModel("", "", key.privateKey, publicKey), "paste_key_action", "", 0)
        val activity = start(flowIntent("sshKeyFlow", data)).get()
        idleUntil { data.id != 0 }

        val stored = App.getInstance().sshKeyDBAdapter.getItemByLocalId(data.id.toLong())
        assertEquals(key.privateKey, stored.privateKey)
        assertEquals(key.publicKey, stored.publicKey)
        assertEquals("ECDSA", stored.keyType)
        val binding = activity.editScreen().viewBinding
        assertEquals("ECDSA", binding.keyTypeValue.text.toString())
        assertEquals(key.fingerprint, binding.keyFingerprintValue.text.toString())

        binding.editForTitleOfPublicKey.setText("laptop")
        binding.actionBar.actionBarSaveButton.performClick()
        idleUntil { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(data.id.toLong(), result.resultIntent.getLongExtra("new_ssh_key_id", 0L))
        assertEquals("laptop", App.getInstance().sshKeyDBAdapter.getItemByLocalId(data.id.toLong()).label)
    }
}
