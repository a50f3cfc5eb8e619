package repository;

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.util.ArrayList;
import java.util.List;

import identities.IdentityProvider;

/** Identities as domain models: the visible, not deleted rows of the identity table. */
public class IdentityRepository implements IdentityProvider {

    private final IdentityDBAdapter adapter;

    public IdentityRepository(IdentityDBAdapter adapter) {
        this.adapter = adapter;
    }

    public List<Identity> getIdentities() {
        List<Identity> identities = new ArrayList<>();
        for (IdentityDBModel model : adapter.getItemListWhichNotDeleted()) {
            if (model.isVisible()) {
                identities.add(new Identity(model));
            }
        }
        return identities;
    }

    @Override
    public Identity getIdentity(long id) {
        IdentityDBModel model = adapter.getItemByLocalId(id);
        return model == null ? null : new Identity(model);
    }
}
