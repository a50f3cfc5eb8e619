/*
 * Builds the vault filter sheet, with a personal vault row always first. When lockCurrent is
 * false, one row follows for each vault item from ConflictsMapper. When it is true, those rows are
 * left out and a single row to set up a team vault takes their place. Every vault row passes its
 * vault id to the listener and then closes the sheet.
 */
package com.server.auditor.ssh.client.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import java.util.List;

import conflicts.ConflictsMapper;
import filter.FilterEntityHelper;
import vaultactions.VaultActionItem;

/**
 * The vault filter's sheet: the personal vault and each team vault; tapping one adds it to the
 * filter or takes it out. Team vaults are locked (not offered) without team vault access; a row to
 * set one up stands in their place.
 */
public class VaultSelectorBottomSheet extends app.navigation.BaseBottomSheetFragment {

    private final VaultActionListener listener;
    private final boolean lockCurrent;

    public VaultSelectorBottomSheet(VaultActionListener listener, boolean lockCurrent) {
        this.listener = listener;
        this.lockCurrent = lockCurrent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        addRow(inflater, list, getString(R.string.personal_vault_title), FilterEntityHelper.PERSONAL_VAULT_ID);
        if (!lockCurrent) {
            List<VaultActionItem> vaults = ConflictsMapper.Companion.toVaultMenuItems(null, "");
            for (VaultActionItem vault : vaults) {
                // Each item's getEncryptedWith value serves as that row's vault id.
                addRow(inflater, list, vault.getVaultTitle(), vault.getEncryptedWith());
            }
        } else {
            TextView setup = (TextView) inflater.inflate(R.layout.vault_action_row, list, false);
            setup.setText(R.string.setup_team_vault);
            // This row closes the sheet before it tells the listener, the reverse of the order the
            // vault rows use.
            setup.setOnClickListener(view -> {
                dismiss();
                listener.onSetupTeamVaultClicked();
            });
            list.addView(setup);
        }
        return list;
    }

    private void addRow(LayoutInflater inflater, LinearLayout list, String title, long vaultId) {
        TextView row = (TextView) inflater.inflate(R.layout.vault_action_row, list, false);
        row.setText(title);
        row.setOnClickListener(view -> {
            // The listener takes an int, so the long id is narrowed with a cast.
            listener.onVaultSelected((int) vaultId);
            dismiss();
        });
        list.addView(row);
    }
}
