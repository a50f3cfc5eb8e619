/*
 * Lists what the local rule's destination step can be told: set-up, the Next button state, a
 * confirmation, the saved and deleted notices, and moving on with the wizard data or closing.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import moxy.MvpView;

/**
 * Moxy view of the local rule's destination step.
 */
public interface PortForwardingDestinationHostLocalRuleView extends MvpView {

    void initViews();

    void setNextButtonEnabled(boolean isEnabled);

    void showConfirmation();

    void openNextScreen(PortForwardingWizardData wizardData);

    void closeScreen();

    void showRuleSaved();

    void showRuleDeleted();

    void showDataLoaded();
}
