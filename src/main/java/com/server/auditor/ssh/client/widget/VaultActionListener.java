/*
 * Callbacks the vault sheets make to their screen: an action picked, a vault picked by id, team
 * vault setup asked for, or stats requested.
 */
package com.server.auditor.ssh.client.widget;

import analytics.AnalyticsEvents;
import vaultactions.VaultActionItem;

/** What the vault sheets tell the list. */
public interface VaultActionListener {
    void onVaultActionSelected(VaultActionItem item);

    void onVaultSelected(int vaultId);

    void onSetupTeamVaultClicked();

    void onStatsRequested(AnalyticsEvents.KeychainStatsScreen screen, AnalyticsEvents.KeychainItemType type);
}
