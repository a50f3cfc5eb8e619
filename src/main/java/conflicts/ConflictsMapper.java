/*
 * Maps vault-action data into screen arguments and vault menu rows. Companion holds the methods
 * and is reached through the static Companion field.
 */
package conflicts;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.vaults.conflicts.ConflictsArgData;
import com.server.auditor.ssh.client.vaults.conflicts.SourceEntitiesArgData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import account.UserAccount;
import core.App;
import vaultactions.VaultActionItem;

/** Turns vault-action data into what the vault sheet and the conflict screens show. */
public final class ConflictsMapper {

    public static final class Companion {
        private Companion() {
        }

        public ConflictsArgData[] toConflictsArgData(ConflictsResponse response) {
            // The array keeps the response's list order.
            return response.getConflicts().toArray(new ConflictsArgData[0]);
        }

        public SourceEntitiesArgData[] toSourceEntities(ArrayList<?> models) {
            SourceEntitiesArgData[] entities = new SourceEntitiesArgData[models.size()];
            for (int i = 0; i < models.size(); i++) {
                // Every element must be a SyncableModel, or the cast throws ClassCastException.
                // Each entry pairs the local id with the model's simple class name.
                SyncableModel model = (SyncableModel) models.get(i);
                entities[i] = new SourceEntitiesArgData(model.getIdInDatabase(), model.getClass().getSimpleName());
            }
            return entities;
        }

        /**
         * One row per vault the items can go to: the personal vault and every team vault of the
         * account or of the keychain's items, except the current one.
         */
        public List<VaultActionItem> toVaultMenuItems(Long currentEncryptedWith, String wayToMove) {
            // A TreeSet removes duplicates and sorts ids ascending, so each team vault gets one
            // row in id order however many items use it.
            TreeSet<Long> teamVaults = new TreeSet<>();
            for (Object vault : UserAccount.getVaults()) teamVaults.add((Long) vault);
            for (SyncableModel model : App.getInstance().getIdentityDBAdapter().getItemListWhichNotDeleted()) {
                if (model.getEncryptedWith() != null) teamVaults.add(model.getEncryptedWith());
            }
            for (SyncableModel model : App.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted()) {
                if (model.getEncryptedWith() != null) teamVaults.add(model.getEncryptedWith());
            }
            List<VaultActionItem> items = new ArrayList<>();
            // A null current vault means the items are personal already, so the personal row
            // appears only when they sit in a team vault.
            if (currentEncryptedWith != null) {
                items.add(new VaultActionItem(null, wayToMove,
                        TermiusApplication.getContext().getString(R.string.personal_vault_title), "personal"));
            }
            for (Long vault : teamVaults) {
                // Example: current 5, account vaults {3, 5}, an identity in 7 gives rows personal,
                // 3, 7.
                if (!Objects.equals(vault, currentEncryptedWith)) {
                    items.add(new VaultActionItem(vault, wayToMove,
                            TermiusApplication.getContext().getString(R.string.team_vault_title, vault), "shared"));
                }
            }
            return items;
        }
    }

    public static final Companion Companion = new Companion();

    private ConflictsMapper() {
    }
}
