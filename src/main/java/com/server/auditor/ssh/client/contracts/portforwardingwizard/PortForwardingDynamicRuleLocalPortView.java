/*
 * Lists what the dynamic rule's local port step can be told: set-up, the loading state, a port
 * warning, an error shown or hidden, and the applied port with the wizard data.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import moxy.MvpView;

/**
 * Moxy view of the dynamic (SOCKS) rule's local port step.
 */
public interface PortForwardingDynamicRuleLocalPortView extends MvpView {

    void initView();

    void showLoading(boolean isLoading);

    void showPortWarning();

    void onLocalPortApplied(PortForwardingWizardData wizardData);

    void showError();

    void hideError();
}
