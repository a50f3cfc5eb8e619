/*
 * Serves identities to the rest of the app through IdentityProvider. It reads rows from the
 * identity adapter and attaches each one's SSH key row from the key adapter when the identity
 * names a key.
 */
package repository;

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.util.ArrayList;
import java.util.List;

import identities.IdentityProvider;

/** Identities as domain models, each joined with its SSH key. */
public class IdentityRepository implements IdentityProvider {

    private final IdentityDBAdapter identityDBAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;

    public IdentityRepository(IdentityDBAdapter identityDBAdapter, SshKeyDBAdapter sshKeyDBAdapter) {
        this.identityDBAdapter = identityDBAdapter;
        this.sshKeyDBAdapter = sshKeyDBAdapter;
    }

    /** The identities that are not deleted and are shown in lists. */
    public List<Identity> getIdentities() {
        List<Identity> identities = new ArrayList<>();
        for (IdentityDBModel model : identityDBAdapter.getItemListWhichNotDeleted()) {
            // Rows with isVisible false are dropped after the non-deleted query, so only visible,
            // non-deleted identities come back.
            if (model.isVisible()) {
                // An identity without a key id gets a null key instead of a lookup.
                identities.add(new Identity(model, model.getSshKeyId() == null ? null
                        : sshKeyDBAdapter.getItemByLocalId(model.getSshKeyId())));
            }
        }
        return identities;
    }

    public int getItemsCountWhichNotDeleted() {
        return identityDBAdapter.getItemsCountWhichNotDeleted();
    }

    @Override
    public Identity getIdentity(long id) {
        // Looks the row up by local id with no visibility check; a missing row gives null.
        IdentityDBModel model = identityDBAdapter.getItemByLocalId(id);
        return model == null ? null : new Identity(model, model.getSshKeyId() == null ? null
                : sshKeyDBAdapter.getItemByLocalId(model.getSshKeyId()));
    }
}
