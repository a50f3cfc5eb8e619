package mover;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.models.TypedEntityIdentifier;

import java.util.List;

import core.App;
import vaultmenu.MoveResult;

/** Moves keychain items into another vault: each row gets the target vault, marked for the sync. */
public final class ItemMover {

    public interface MoveListener {
        void onMoveResult(MoveResult moveResult);
    }

    public static final class Companion {
        private Companion() {
        }

        public void moveItems(List<TypedEntityIdentifier> items, Long targetEncryptedWith,
                              String credentialsMode, String wayToMove, MoveListener listener) {
            for (TypedEntityIdentifier item : items) {
                DbAdapterAbstract adapter = adapterFor(item.getType());
                SyncableModel model = adapter == null ? null : adapter.getItemByLocalId(item.getId());
                if (model == null) continue;
                model.setEncryptedWith(targetEncryptedWith);
                model.setShared(targetEncryptedWith != null);
                model.setStatus(SyncableModel.STATUS_CHANGED);
                adapter.editByLocalId(model.getIdInDatabase(), model.toContentValues());
            }
            listener.onMoveResult(new MoveResult());
        }
    }

    public static final Companion Companion = new Companion();

    private ItemMover() {
    }

    /** The table of a model class; null for kinds the keychain does not hold. */
    public static DbAdapterAbstract adapterFor(Class<?> type) {
        if (type == IdentityDBModel.class) return App.getInstance().getIdentityDBAdapter();
        if (type == SshKeyDBModel.class) return App.getInstance().getSshKeyDBAdapter();
        return null;
    }
}
