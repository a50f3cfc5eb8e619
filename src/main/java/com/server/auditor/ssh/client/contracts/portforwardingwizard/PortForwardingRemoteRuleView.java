/*
 * Declares the calls made on the remote rule step's screen, including handing the collected wizard
 * data to the next step; PortForwardingRemoteRuleViewState queues and forwards each one.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import moxy.MvpView;

/**
 * Moxy view of the remote rule's port and bind address step.
 */
public interface PortForwardingRemoteRuleView extends MvpView {

    void initView();

    void setLoading(boolean isLoading);

    void handleDataSaved();

    void showNextStep(PortForwardingWizardData wizardData);

    void navigateNext();

    void navigatePrevious();
}
