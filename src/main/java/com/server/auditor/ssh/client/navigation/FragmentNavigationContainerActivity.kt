/*
 * Builds its own container view, then on first creation chooses a navigation graph from the intent
 * action and starts it in a fresh NavHostFragment through startFlow. The key-generation action
 * first shows KeyGenDialog and starts the key editor graph only once a key is ready. The attach
 * and export actions rename two extras before starting the picker. Unknown actions throw.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.valmenex.termius.libtermius.SshKey
import keygen.KeyGenDialog
import keys.KeyFormatResolver

/**
 * Runs one key flow, picked by the intent's action, with the intent's extras as the flow's
 * arguments: "sshKeyFlow" (key editor), "sshKeyGenerationFlow" (a new key, then the editor),
 * "biometricKeyFlow", "biometricKeyGenerationFlow", "keyAttachFlow" and "keyExportFlow" (host
 * picker). The flow's screens set the activity's result.
 */
class FragmentNavigationContainerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is created in code and given R.id.flow_container so that startFlow's
        // transaction can target it.
        setContentView(FrameLayout(this).apply { id = R.id.flow_container })
        // After recreation the fragment manager restores the NavHostFragment and its back stack,
        // so starting a flow again would replace the restored screen.
        if (savedInstanceState != null) return
        when (intent.action) {
            "sshKeyGenerationFlow" -> generateKey()
            // The keychain names the picker's arguments after what it hands over.
            "keyAttachFlow", "keyExportFlow" -> startFlow(graphOf(intent.action), Bundle().apply {
                putParcelable("repository", intent.getParcelableExtra<SshKeyDBModel>("sshKeyModel"))
                // The flow receives -1024L when the intent has no such extra.
                putLong("hostId", intent.getLongExtra("sshKeyEncryptedWith", -1024L))
            })
            else -> startFlow(graphOf(intent.action), intent.extras ?: Bundle())
        }
    }

    /**
     * Also called for a null action, which falls to the else branch and throws.
     */
    private fun graphOf(action: String?): Int = when (action) {
        "sshKeyFlow", "sshKeyGenerationFlow" -> R.xml.ssh_key_flow
        "biometricKeyFlow" -> R.xml.biometric_key_flow
        "biometricKeyGenerationFlow" -> R.xml.biometric_key_generation_flow
        "keyAttachFlow", "keyExportFlow" -> R.xml.key_host_selector_flow
        else -> throw IllegalArgumentException("Unknown key flow: $action")
    }

    private fun startFlow(graphId: Int, args: Bundle) {
        val host = NavHostFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.flow_container, host)
            .setPrimaryNavigationFragment(host)
            .commitNow()
        val navController = host.navController
        // The bundle becomes the arguments of the graph's start destination.
        navController.setGraph(navController.navInflater.inflate(graphId), args)
    }

    /** A new key opens in the editor, not saved until the user saves it. */
    private fun generateKey() {
        KeyGenDialog(false).show(this, null, object : KeyGenDialog.Listener {
            override fun onKeyReady(sshKey: SshKey, label: String?, needToSave: Boolean) {
                val model = SshKeyDBModel("", "", sshKey.privateKey, sshKey.publicKey).apply {
                    keyType = KeyFormatResolver().resolve(null, sshKey.privateKey)
                }
                // Copies the intent's extras so that the editor gets both them and sshKeyData.
                val args = Bundle(intent.extras ?: Bundle()).apply {
                    putParcelable("sshKeyData", EditKeyData(model, "edit_key_action", "", 0))
                }
                startFlow(R.xml.ssh_key_flow, args)
            }

            override fun onCancel() {
                // No result is set before finish, so the caller sees RESULT_CANCELED.
                finish()
            }
        })
    }
}
