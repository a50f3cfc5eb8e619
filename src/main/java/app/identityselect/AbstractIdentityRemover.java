/*
 * Handles deleting and selecting identities picked from a list, and leaves the use of a selected
 * identity to subclasses through applyIdentity. selectItem looks the identity up through the
 * injected provider and hands it on. Deletion takes one of two routes. deleteItems passes the
 * model for each id other than -1 to the API adapter. deleteIdentities deletes locally through
 * ItemDeleter, holds back shared identities while shared-item deletion is disallowed, and reports
 * each deleted identity's sync location to a callback. Both routes end by starting a full sync,
 * except that deleteIdentities shows an alert instead when it held any identity back.
 */
package app.identityselect;

import core.App;

import android.content.Context;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.synchronization.api.adapters.IdentityApiAdapter;

import analytics.AnalyticsEvents;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import identities.IdentityProvider;

import selection.IdentityActionHandler;

import deletion.ItemDeleter;

public abstract class AbstractIdentityRemover implements IdentityActionHandler {

    private final IdentityProvider identityProvider;

    private final IdentityApiAdapter apiAdapter;

    private final IdentityDBAdapter dbAdapter;

    protected AbstractIdentityRemover(
            IdentityApiAdapter apiAdapter,
            IdentityProvider identityProvider,
            IdentityDBAdapter dbAdapter
    ) {
        this.identityProvider = identityProvider;
        this.apiAdapter = apiAdapter;
        this.dbAdapter = dbAdapter;
    }

    /**
     * Reports the identity as CLOUD or LOCAL from the identity-sync preference. The preference
     * defaults to true, so an unset preference reports CLOUD. The model is read through the
     * application-wide identity adapter, not the injected one, and when no row matches the id
     * nothing is reported.
     */
    private void applySyncLocation(Long identityId, SelectionCallback selectionCallback) {
        IdentityDBModel identityModel = App.getInstance()
                .getIdentityDBAdapter()
                .getItemByLocalId(
                        identityId
                );
        if (identityModel != null) {
            SharedPreferences settings = TermiusStorage.getInstance().getPreferences();
            String key = TermiusApplication.getContext().getString(
                    R.string.settings_key_sync_identities
            );
            AnalyticsEvents.KeychainItemLocation location = settings.getBoolean(
                    key,
                    true
            ) ? AnalyticsEvents.KeychainItemLocation.CLOUD : AnalyticsEvents.KeychainItemLocation.LOCAL;

            selectionCallback.onSelectionChanged(
                    location,
                    AnalyticsEvents.KeychainItemType.IDENTITY
            );
        }
    }

    @Override
    public void deleteItems(long[] selectedIdentityIds, boolean needsConfirmation) {
        long identityLocalId;
        for (long keyLocalId: selectedIdentityIds) {
            // An id of -1 is skipped. Every other id is looked up in the injected database
            // adapter, and the model it returns goes to the API adapter as is.
            if (keyLocalId != -1) {
                identityLocalId = keyLocalId;
                IdentityDBModel identityModel = dbAdapter.getItemByLocalId(
                        identityLocalId
                );
                apiAdapter.deleteItem(
                        identityModel
                );
            }
        }

        // One full sync starts after the whole array is processed, even when the array was empty
        // or every id was -1.
        App.getInstance().getSyncServiceHelper().startFullSync();
    }

    @Override
    public void selectItem(long identityId) {
        Identity identity = identityProvider.getIdentity(identityId);
        applyIdentity(
                identityId,
                identity
        );
    }

    public abstract void applyIdentity(long identityId, Identity identity);

    void deleteIdentities(
            Context context,
            long[] selectedIdentityIds,
            SelectionCallback selectionCallback
    ) {
        boolean showAlert = false;
        long keyLocalId;
        for (long identityId : selectedIdentityIds) {
            if (identityId != -1) {
                keyLocalId = identityId;
                IdentityDBModel identityModel = dbAdapter.getItemByLocalId(
                        keyLocalId
                );
                // A shared identity is skipped while shared-item deletion is disallowed and only
                // raises the alert flag, and the loop carries on deleting the rest. Every deleted
                // identity first has its sync location reported and is then removed through
                // ItemDeleter.
                if (identityModel.isShared() && !TermiusStorage.getInstance().isSharedItemsDeletionAllowed()) {
                    showAlert = true;
                } else {
                    applySyncLocation(identityId, selectionCallback);
                    ItemDeleter.deleteIdentity(
                            identityId
                    );
                }
            }
        }

        // If even one identity was held back, the user sees an alert with only an OK button and no
        // full sync starts, even though the other identities were deleted. With none held back,
        // the sync starts.
        if (showAlert) {
            new MaterialAlertDialogBuilder(context)
                    .setMessage(R.string.delete_shared_item_alert_message)
                    .setPositiveButton(
                            android.R.string.ok,
                            null
                    )
                    .show();
        } else {
            App.getInstance().getSyncServiceHelper().startFullSync();
        }
    }
}
