/*
 * Loads the identity's stored model by its local id, then passes that model to the identity API
 * adapter's deleteItem. The lookup result is passed on as found.
 */
package deletion;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;

import core.App;

/** Deletes keychain items by local id, marking them for the next sync. */
public final class ItemDeleter {

    private ItemDeleter() {
    }

    public static void deleteIdentity(long identityId) {
        IdentityDBModel model = App.getInstance().getIdentityDBAdapter().getItemByLocalId(identityId);
        App.getInstance().getIdentityApiAdapter().deleteItem(model);
    }
}
