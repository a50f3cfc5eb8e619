/*
 * Commands for the host chain screen: adding, removing, clearing and refreshing hosts, showing a
 * chain with its path id, and loading, empty and progress states.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import moxy.MvpView;

public interface HostChainView extends MvpView {
    void initView();
    void refreshHostList();
    void clearHostList();
    void addHost(Host host);
    void removeHost(Host host);
    void showHostChain(List hostList, Long pathId);

    void showLoading();
    void hideLoading();
    void showNoHosts();
    void showProgress();
}
