/*
 * Turns the keychain list into a key picker. It reports key-picker mode, supplies no header items,
 * loads no identities or multikeys, disables action modes and long taps, and narrows the filtered
 * keys to those of the vault currently selected. The same vault id feeds the vault selector
 * attached in onViewCreated. When a key flow result comes back OK with a new key id, the key is
 * read from the repository and passed to the pick listener.
 */
package app.identityselect;

import core.App;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.widget.vaultselector.VaultSelectorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.sharing.ConnectionItem;
import app.ssh.keygen.SshKey2;

import vault.VaultSelectorHelper;

public class SelectKeyFragment extends KeychainListFragment {


    /**
     * Both header factories return null here, so no header item is supplied.
     */
    @Override
    protected IdentityAdapter.ListItem createIdentityHeaderItem() {
        return null;
    }

    @Override
    protected IdentityAdapter.ListItem createKeysHeaderItem() {
        return null;
    }


    @Override
    public int getTitleRes() {
        return R.string.select_key;
    }

    /**
     * The action-mode callbacks return false, and a false from onCreateActionMode stops a
     * contextual action mode from starting.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);


        // getDimension gives pixels as a float, and the int cast truncates, so 16.5 becomes 16.
        int padding_sides = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int padding_bottom = (int) getResources().getDimension(R.dimen.recycler_padding_bottom);
        int padding_top = (int) getResources().getDimension(R.dimen.recycler_padding_top);

        recyclerView.setPadding(padding_sides,padding_top,padding_sides,padding_bottom);


        return view;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView emptyTitleView = view.findViewById(R.id.empty_title);
        // findViewById returns null when the view is absent, so the text is set only when the
        // layout has it.
        if (emptyTitleView != null) emptyTitleView.setText(R.string.key_select_empty_title);

        VaultSelectorView vaultSelectorView = view.findViewById(R.id.vault_selector);
        // The selector gets the same vault id that filterKeys compares against, so the vault shown
        // and the keys listed match.
        VaultSelectorHelper.INSTANCE.attach(vaultSelectorView, getCurrentEncryptedWith());
    }

    /**
     * Long taps are declined by returning false.
     */
    @Override
    public boolean onItemLongTap(int position, Point point, ConnectionItem item) {


        return false;
    }

    @Override
    public void onItemClicked(int position, ConnectionItem item) {
        super.onItemClicked(position, item);

    }

    @Override
    protected boolean isLockedVault() {
        return false;
    }

    @Override
    protected void setupToolbarActions() {
        super.setupToolbarActions();
        // After the base setup, the add button is bound to onAddButtonClicked.
        addButton.setOnClickAction(view -> onAddButtonClicked());
    }

    @Override
    protected boolean isKeyPickerMode() {
        return true;
    }

    /**
     * These are empty overrides, so this fragment loads no identities or multikeys.
     */
    @Override
    protected void loadIdentities() {
    }
    @Override
    protected void loadMultiKeys() {
    }

    @Override
    protected void onKeyFlowResult(ActivityResult result) {
        // Acts only on RESULT_OK with a listener set. The new key's local id arrives in the
        // new_ssh_key_id extra, where 0, the default when the extra is absent, means no key.
        if (itemPickListener != null && result.getResultCode() == Activity.RESULT_OK) {
            final Intent data = result.getData();
            if (data != null) {
                long selectedItemId = data.getLongExtra("new_ssh_key_id", 0L);

                if (selectedItemId != 0) {
                    // If no database row matches, nothing happens. Otherwise the model is wrapped
                    // in SshKey2 and handed to the pick listener.
                    SshKeyDBModel selectedItem = App.getInstance().getSshKeyRepository().getItemByLocalId(selectedItemId);
                    if (selectedItem != null) {
                        SshKey2 sshKey2 = new SshKey2(selectedItem);
                        itemPickListener.onItemPicked(sshKey2);
                    }
                }
            }
        }
    }


    @Override
    protected List filterKeys(String query) {
        List<SshKey2> keys = super.filterKeys(query);
        ArrayList keysNew = new ArrayList();
        // Objects.equals compares Long values and matches null with null. For example, a current
        // id of 5 keeps a key with 5 and drops one with null, and a null current id keeps only
        // keys whose encryptedWith is null.
        Long currentItemsEncryptedWith = getCurrentEncryptedWith();

        for (SshKey2 it : keys) {
            if (Objects.equals(it.getEncryptedWith(), currentItemsEncryptedWith)) {
                keysNew.add(it);
            }
        }

        return keysNew;
    }

    @Override
    protected int getEmptyHintRes() {
        return R.string.empty_hint_ssh_keys;
    }
}
