/*
 * Java form of a Kotlin companion object: a single Companion instance holds the conversion, and
 * the outer class cannot be created.
 */
package selection;

import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.models.TypedEntityIdentifier;

import java.util.ArrayList;
import java.util.List;

/** Turns the chosen rows into the identifiers a vault action works on. */
public final class ItemsSelector {

    public static final class Companion {
        private Companion() {
        }

        /** One identifier per model; the target vault does not change which items go. */
        public List<TypedEntityIdentifier> toEntityIdentifiers(List<?> models, Long targetEncryptedWith) {
            List<TypedEntityIdentifier> ids = new ArrayList<>();
            for (Object model : models) {
                // Every element must be a SyncableModel or the cast throws ClassCastException; an
                // empty list gives an empty result.
                SyncableModel syncable = (SyncableModel) model;
                // The identifier pairs the local row id with the model's runtime class, so an
                // instance of a subclass is tagged with that subclass.
                ids.add(new TypedEntityIdentifier(syncable.getIdInDatabase(), syncable.getClass()));
            }
            return ids;
        }
    }

    public static final Companion Companion = new Companion();

    private ItemsSelector() {
    }
}
