/*
 * Both identity callbacks end in the same fragment transaction, added to the back stack so the
 * editor's pop returns here. The remover base class is built with the app-wide identity API
 * adapter, repository and DB adapter.
 */
package app.identityselect

import androidx.fragment.app.FragmentActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.models.Identity
import core.App

/**
 * The keychain's identity actions in the main window: picking or editing an identity opens it in
 * the identity editor in the content frame.
 */
class KeychainIdentityActions(private val activity: FragmentActivity) : AbstractIdentityRemover(
    App.getInstance().identityApiAdapter,
    App.getInstance().identityRepository,
    App.getInstance().identityDBAdapter,
) {
    /**
     * The Identity object is ignored; only the id reaches the editor, which loads the row itself.
     */
    override fun applyIdentity(identityId: Long, identity: Identity?) = editIdentity(identityId)

    override fun editIdentity(identityId: Long) {
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, IdentityEditorFragment.forIdentity(identityId))
            .addToBackStack(null)
            .commit()
    }
}
