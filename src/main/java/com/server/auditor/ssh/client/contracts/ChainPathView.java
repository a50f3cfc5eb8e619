/*
 * Commands for the chain-path screen: chain hosts, host suggestions, search query, selecting or
 * removing a host by id, and the empty chain.
 */
package com.server.auditor.ssh.client.contracts;

import java.util.ArrayList;

import moxy.MvpView;

public interface ChainPathView extends MvpView {
    void showSearchQuery(String query);
    void hideSearchUi();
    void showChainHosts(ArrayList hosts);
    void showHostSuggestions(ArrayList hosts);
    void selectHost(long id);
    void showEmptyChain();
    void removeHostFromChain(long id);
    void initView();
}
