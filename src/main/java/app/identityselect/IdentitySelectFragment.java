/*
 * Turns the keychain list into an identity picker by switching off key and multikey loading,
 * header rows, action mode and long-tap handling. The list holds only identities whose
 * encryptedWith matches the vault passed in the fragment arguments, and the vault selector is
 * bound to that same value. The add button opens the new-identity screen, and the list gets extra
 * padding around its edges.
 */
package app.identityselect;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.widget.vaultselector.VaultSelectorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.sharing.ConnectionItem;
import vault.VaultSelectorHelper;

public class IdentitySelectFragment extends KeychainListFragment {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    protected boolean isKeyPickerMode() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Each dimension is truncated to whole pixels, and the left/right value is used for both
        // sides.
        int right = (int) (getResources().getDimension(com.server.auditor.ssh.client.R.dimen.recycler_padding_right_left));
        int top = (int) (getResources().getDimension(com.server.auditor.ssh.client.R.dimen.recycler_padding_top));
        int bottom = (int) (getResources().getDimension(com.server.auditor.ssh.client.R.dimen.recycler_padding_bottom));
        recyclerView.setPadding(right, top, right, bottom);
        return v;
    }

    @Override
    protected IdentityAdapter.ListItem createIdentityHeaderItem() {
        return null;
    }

    /**
     * Left empty so that no SSH keys are loaded into this list.
     */
    @Override
    protected void loadKeys() {

    }

    @Override
    protected void loadMultiKeys() {

    }

    @Override
    protected IdentityAdapter.ListItem createKeysHeaderItem() {
        return null;
    }

    @Override
    protected boolean isLockedVault() {
        return true;
    }

    @Override
    protected void setupToolbarActions() {
        super.setupToolbarActions();
        // The toolbar add button opens the form for a new identity rather than doing the base
        // fragment's action.
        addButton.setOnClickAction(this::onViewClicked);
    }

    private void onViewClicked(View view) {
        openNewIdentityFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView text = (TextView) view.findViewById(com.server.auditor.ssh.client.R.id.empty_title);
        // The null check covers a layout that has no empty_title view.
        if (text != null) text.setText(com.server.auditor.ssh.client.R.string.identity_select_empty_title);

        VaultSelectorView vaultSelectorView = view.findViewById(com.server.auditor.ssh.client.R.id.vault_selector);
        // The selector shows the same vault that filterIdentities uses for matching.
        VaultSelectorHelper.INSTANCE.bindSelector(vaultSelectorView, getCurrentEncryptedWith());
    }

    @Override
    public int getTitleRes() {
        return com.server.auditor.ssh.client.R.string.select_identity;
    }

    @Override
    public boolean onItemLongTap(int position, Point point, ConnectionItem item) {
        return false;
    }

    @Override
    public void onItemClicked(int position, ConnectionItem item) {
        super.onItemClicked(position, item);
    }

    @Override
    protected List filterIdentities(String filter){
        // Objects.equals compares the Long values and treats null as equal only to null. With no
        // vault argument, only identities whose getEncryptedWith is null stay; with a vault of 7,
        // only those whose value is 7 stay.
        List<Identity> list = super.filterIdentities(filter);
        List<Identity> result = new ArrayList<>();
        Long encryptedWith = getCurrentEncryptedWith();
        for (Identity identity : list) {
            if (Objects.equals(identity.getEncryptedWith(), encryptedWith)) result.add(identity);
        }
        return result;
    }

    @Override
    protected int getEmptyHintRes() {
        return com.server.auditor.ssh.client.R.string.empty_hint_ssh_identities;
    }

    @Override
    public Long getCurrentEncryptedWith() {
        // Besides returning the value, this stores it in the inherited currentEncryptedWith field.
        // When the argument is absent it returns null and leaves that field unchanged.
        Bundle args = getArguments();
        if (args != null && args.containsKey("current_encrypted_with")) {
            long encryptedWith = args.getLong("current_encrypted_with");
            // -1024 is the launchers' "no vault", which is null here as in the base list.
            return currentEncryptedWith = encryptedWith == -1024L ? null : encryptedWith;
        }
        return null;
    }
}
