/*
 * Declares the commands a Moxy presenter issues to a team-setup screen: progress dialog, delete
 * confirmation, and finishing the flow with an auth response.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.MvpView;

public interface TeamSetupView extends MvpView {

    void finishTeamSetup(AuthResponseModel model);

    void showDeleteConfirmationDialog();

    void initView();

    void showProgressDialog();

    void hideProgressDialog();

    void finishFlow();
}
