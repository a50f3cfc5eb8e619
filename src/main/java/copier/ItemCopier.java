/*
 * Copies keychain items into another vault, one item at a time through the adapter for its type.
 * Companion holds the method and is reached through the static Companion field.
 */
package copier;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.models.TypedEntityIdentifier;

import java.util.List;

import mover.ItemMover;

/** Copies keychain items into another vault: each copy is a new row in the target vault. */
public final class ItemCopier {

    public static final class Companion {
        private Companion() {
        }

        public void copyItems(List<TypedEntityIdentifier> items, Long targetEncryptedWith, String credentialsMode) {
            for (TypedEntityIdentifier item : items) {
                DbAdapterAbstract adapter = ItemMover.adapterFor(item.getType());
                SyncableModel model = adapter == null ? null : adapter.getItemByLocalId(item.getId());
                // Items of a type with no adapter, or no longer stored, are skipped.
                if (model == null) continue;
                // Both ids are zeroed, so the copy is stored without the source's local or server
                // id.
                model.setIdInDatabase(0);
                model.setIdOnServer(0);
                model.setEncryptedWith(targetEncryptedWith);
                // Shared exactly when a team vault is the target; null means personal.
                model.setShared(targetEncryptedWith != null);
                // The copy is marked changed before it is put.
                model.setStatus(SyncableModel.STATUS_CHANGED);
                adapter.putItem(model);
            }
        }
    }

    public static final Companion Companion = new Companion();

    private ItemCopier() {
    }
}
