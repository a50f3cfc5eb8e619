/*
 * Declares the three calls a presenter makes on this screen; TeamVaultPromotionViewState queues
 * them and passes them to attached views.
 */
package com.server.auditor.ssh.client.contracts.team;

import moxy.MvpView;

/**
 * Moxy view of the team presence's team-vault promotion: set up the team vault, or go on to the
 * team screen.
 */
public interface TeamVaultPromotionView extends MvpView {
    void initView();

    void showTeamVaultPromotion(int teamId, String requestId);

    void navigateToTeamPresenceScreen();
}
