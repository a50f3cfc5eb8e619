/*
 * ConfirmLogoutViewState records these calls: the first four are replayed to a view that attaches,
 * and the two logout outcomes reach a view once.
 */
package com.server.auditor.ssh.client.contracts.account;

import moxy.MvpView;

/**
 * The log-out confirmation: asks, shows progress while the account signs out, then closes.
 */
public interface ConfirmLogoutView extends MvpView {
    void initView();

    void hideDialog();

    void showProgress();

    void hideProgress();

    void onLogoutFinished();

    void onLogoutCached();
}
