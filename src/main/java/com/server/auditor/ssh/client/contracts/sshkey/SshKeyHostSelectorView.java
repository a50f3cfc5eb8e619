/*
 * Declares what the key's host picker screen must do when its presenter drives it: display states,
 * host list contents, one-shot outcomes and navigation.
 */
package com.server.auditor.ssh.client.contracts.sshkey;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.List;

import app.sharing.ConnectionItem;
import moxy.MvpView;

/**
 * View contract of the host picker for a key, backed by SshKeyHostSelectorViewState.
 */
public interface SshKeyHostSelectorView extends MvpView {
    /**
     * Highlighting is kept as a repeatable display state by the view state, while choosing below
     * is delivered as a one-shot event.
     */
    void onHostHighlighted(long hostId);

    void onHostChosen(long hostId);

    void setupHostTree();

    void showLoading();

    void showLoadError();

    void closeIfNoBackStack();

    void showContainers(List<ConnectionItem> containersList);

    void navigateToExport(SshKeyDBModel sshKeyDBModel, long hostId);

    void clearHosts();

    void hideProgress();
}
