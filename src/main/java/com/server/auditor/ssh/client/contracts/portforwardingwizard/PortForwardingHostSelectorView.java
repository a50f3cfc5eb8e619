/*
 * Lists what the host picker step can be told: show the default state, the empty state, or a list
 * of containers, and which group or host is selected.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import java.util.List;
import moxy.MvpView;

/**
 * Moxy view of the step that picks the host a rule runs through.
 */
public interface PortForwardingHostSelectorView extends MvpView {

    void initView();

    void showDefaultState();

    void showEmpty();

    void showContainers(List<?> containers);

    void showSelectedGroup(long groupId);

    void showSelectedHost(long hostId);
}
