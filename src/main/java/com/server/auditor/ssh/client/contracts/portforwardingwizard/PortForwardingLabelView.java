/*
 * Lists what the label step can be told: its title and default label as resource ids, the Continue
 * button state, and a label error or loading signal.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import moxy.MvpView;

/**
 * Moxy view of the rule's label step.
 */
public interface PortForwardingLabelView extends MvpView {

    void showTitle(int titleRes, int defaultLabelRes);

    void setContinueEnabled(boolean isEnabled);

    void showLabelError();

    void showLabelLoading();
}
