/*
 * Lists what the local rule's intermediate host step can be told: show the host list, start or
 * stop progress, and select a host by id.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import moxy.MvpView;

/**
 * Moxy view of the local rule's step that picks the host the rule runs through.
 */
public interface PortForwardingIntermediateHostLocalRuleView extends MvpView {

    void showHostList();

    void showProgress();

    void hideProgress();

    void selectHost(long hostId);
}
