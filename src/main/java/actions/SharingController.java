/*
 * Deletes SSH keys through the key API adapter and counts each deletion in a shared
 * PendingChanges, which a list screen commits once after a batch to start a single full sync.
 * removeKey also tells the given callback where the key was kept and what kind of key it was, for
 * the selection flow's analytics.
 */
package actions;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import analytics.AnalyticsEvents;
import app.identityselect.SelectionCallback;
import app.ssh.keygen.SshKey2;
import core.App;

/**
 * Removes keychain items for the list screens. Removals are marked for the sync and collected as
 * pending changes; committing them starts one full sync.
 */
public class SharingController {

    /** The changes made since the last commit. */
    public static class PendingChanges {
        private int count;

        /** Starts a full sync when anything changed, then starts counting again. */
        public void commit() {
            // Example: three removals then commit start one full sync; a second commit right after
            // finds zero and starts none.
            if (count > 0) {
                App.getInstance().getSyncServiceHelper().startFullSync();
            }
            count = 0;
        }
    }

    private final PendingChanges pendingChanges = new PendingChanges();

    public PendingChanges getPendingChanges() {
        return pendingChanges;
    }

    /**
     * Marks the key deleted and tells the callback where it was kept (in the cloud when keys are
     * synced, else on the device).
     */
    public void removeKey(SshKey2 key, boolean needsConfirmation, SelectionCallback callback) {
        SshKeyDBModel model = App.getInstance().getSshKeyDBAdapter().getItemByLocalId(key.getId());
        // An unknown local id ends here: nothing is deleted, counted or reported.
        if (model == null) return;
        String syncKey = TermiusApplication.getContext().getString(R.string.settings_key_sync_identities);
        // The identity-sync setting counts as on when it was never set, so such keys report CLOUD.
        AnalyticsEvents.KeychainItemLocation location =
                TermiusStorage.getInstance().getPreferences().getBoolean(syncKey, true)
                        ? AnalyticsEvents.KeychainItemLocation.CLOUD
                        : AnalyticsEvents.KeychainItemLocation.LOCAL;
        App.getInstance().getSshKeyApiAdapter().deleteItem(model);
        pendingChanges.count++;
        if (callback != null) {
            // A key with a biometric alias reports BIOMETRIC_KEY; any other key reports SSH_KEY.
            callback.onSelectionChanged(location, key.getBiometricAlias() != null
                    ? AnalyticsEvents.KeychainItemType.BIOMETRIC_KEY
                    : AnalyticsEvents.KeychainItemType.SSH_KEY);
        }
    }
}
