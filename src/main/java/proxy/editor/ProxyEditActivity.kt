/*
 * onCreate shows a ProxyEditFragment prefilled from the config's stored proxy and listens for its
 * result. onProxySelected writes the chosen proxy and its login to the database and points the
 * config at that proxy. It then marks the config changed and closes.
 */
package proxy.editor

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.ProxyDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.proxy.Proxy
import core.App
import ph.ProxyType

/**
 * Holds the proxy editor for the SSH config whose local id is the intent's [EXTRA_SSH_CONFIG_ID]:
 * the config's proxy is edited (or a new one made) and the saved proxy becomes the config's proxy.
 */
class ProxyEditActivity : AppCompatActivity(), ProxyEditFragment.ProxySelectionListener {

    private val app get() = App.getInstance()
    /**
     * Re-read from the database on every access, so changes must be made on one fetched copy.
     */
    private val config: SshRemoteConfigDBModel
        get() = app.sshConfigDBAdapter.getItemByLocalId(intent.getLongExtra(EXTRA_SSH_CONFIG_ID, -1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The identity picker opens in content_frame too (IdentityEditorLayout).
        setContentView(FrameLayout(this).apply { id = R.id.content_frame })
        // After recreation the restored fragment is reused, and the listener is set on every
        // create, including when the fragment was restored.
        val editor = supportFragmentManager.findFragmentById(R.id.content_frame) as ProxyEditFragment?
            ?: ProxyEditFragment.newInstance(currentProxy(), config.encryptedWith).also {
                supportFragmentManager.beginTransaction().replace(R.id.content_frame, it).commitNow()
            }
        editor.setSelectionListener(this)
    }

    private fun currentProxy(): Proxy? {
        // Null when the config has no proxy or its proxy row cannot be found.
        val model = config.proxyId?.let { app.proxyDBAdapter.getItemByLocalId(it) } ?: return null
        val identity = model.identityId?.let { app.identityDBAdapter.getItemByLocalId(it) }
        // The stored type must be a ProxyType name, or valueOf throws.
        return Proxy(ProxyType.valueOf(model.type), model.host, model.port, identity?.let { Identity(it, null) })
    }

    override fun onProxySelected(proxy: Proxy) {
        // One copy is read so that the fields set below are the ones saved.
        val config = config
        val identity = proxy.identity
        // A typed login (no stored identity) is kept as the proxy's own hidden identity.
        val identityId = when {
            identity == null -> null
            // For example, a stored identity with id 4 is linked as it is, while id 0 goes to the
            // insert below.
            identity.id != 0L -> identity.id
            else -> app.identityDBAdapter.putItem(IdentityDBModel("", identity.username, identity.password, null, false))
        }
        val model = ProxyDBModel(proxy.type.name, proxy.host, proxy.port, identityId)
        val proxyId = config.proxyId
        // Updates the config's proxy row in place. When the config has none, or the edit returns
        // 0, a new row is inserted and becomes the config's proxy.
        if (proxyId == null || app.proxyDBAdapter.editByLocalId(proxyId, model.toContentValues()) == 0) {
            config.proxyId = app.proxyDBAdapter.putItem(model)
        }
        config.status = SshRemoteConfigDBModel.STATUS_CHANGED
        app.sshConfigDBAdapter.editByLocalId(config.idInDatabase, config.toContentValues())
        finish()
    }

    companion object {
        const val EXTRA_SSH_CONFIG_ID = "ssh_config_id"
    }
}
