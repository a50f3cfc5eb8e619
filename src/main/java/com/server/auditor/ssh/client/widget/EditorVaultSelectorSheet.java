/*
 * Builds a bottom sheet with one row per vault action, each labelled from the item's action and
 * vault titles, plus an optional row to set up a team vault. Item taps go straight to the listener
 * and leave the sheet open, and the screen closes it through onMoveCompleted once the move ends.
 * The setup row closes the sheet itself before it tells the listener.
 */
package com.server.auditor.ssh.client.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import java.util.ArrayList;
import java.util.List;

import app.navigation.BaseBottomSheetFragment;
import vaultactions.VaultActionItem;

/**
 * The sheet of vaults a selection can be copied or moved to: one row per vault, and a row to set
 * up a team vault when the first argument says so.
 */
public class EditorVaultSelectorSheet extends BaseBottomSheetFragment {

    private final List<VaultActionItem> items;
    private final boolean showSetupTeamVault;
    private final VaultActionListener listener;

    /**
     * With no arguments, no row can reach the listener: the list is empty and the setup row is
     * off, so the null listener is never called.
     */
    public EditorVaultSelectorSheet() {
        this(new ArrayList<>(), false, null);
    }

    public EditorVaultSelectorSheet(List<VaultActionItem> items, boolean showSetupTeamVault,
                                    VaultActionListener listener) {
        // The list is copied, so later changes to the caller's list don't change the rows.
        this.items = new ArrayList<>(items);
        this.showSetupTeamVault = showSetupTeamVault;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (VaultActionItem item : items) {
            TextView row = (TextView) inflater.inflate(R.layout.vault_action_row, list, false);
            row.setText(getString(R.string.vault_action_row, item.getActionTitle(), item.getVaultTitle()));
            row.setOnClickListener(view -> listener.onVaultActionSelected(item));
            list.addView(row);
        }
        if (showSetupTeamVault) {
            TextView row = (TextView) inflater.inflate(R.layout.vault_action_row, list, false);
            row.setText(R.string.setup_team_vault);
            row.setOnClickListener(view -> {
                dismissAllowingStateLoss();
                listener.onSetupTeamVaultClicked();
            });
            list.addView(row);
        }
        return list;
    }

    /** A move ended: the sheet closes. */
    public void onMoveCompleted() {
        dismissAllowingStateLoss();
    }
}
