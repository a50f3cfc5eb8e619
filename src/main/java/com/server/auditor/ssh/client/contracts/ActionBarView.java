/*
 * Commands a presenter sends to the host-list action bar: usual and search modes, showing and
 * sorting hosts, chaining a host, and updating the path.
 */
package com.server.auditor.ssh.client.contracts;

import app.sharing.HostListItem;

import java.util.List;

import moxy.MvpView;

public interface ActionBarView extends MvpView {
    void initView();

    void showUsualUiForActionBar();

    void showSearchUiForActionBar();

    void updateHostList(List<? extends HostListItem> hosts);

    void showSortMenu();

    void addHostToChain(long id);

    void finishFlow();

    void updatePathView(Long pathId);
}
