/*
 * Declares the calls the local rule step's presenter makes on its screen;
 * PortForwardingLocalRuleViewState implements them, queuing each call before passing it on.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import moxy.MvpView;

/**
 * Moxy view of the local rule's port and bind address step.
 */
public interface PortForwardingLocalRuleView extends MvpView {

    void initView();

    void prepareInputs();

    void setLoading(boolean isLoading);

    void handleDataSaved();

    void applyLocalRule(int localPort, String bindAddress);

    void navigateNext();

    void navigatePrevious();
}
