/*
 * Declares the calls made on the screen that lists saved rules and starts the wizard: list states,
 * banners, the rule editor, vault choice and step navigation. PortForwardingWizardViewState
 * implements it and decides which calls survive view recreation.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import com.server.auditor.ssh.client.database.models.PortForwardingRuleDBModel;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import java.util.List;
import moxy.MvpView;

/**
 * Moxy view of the rule type choice with the rule list, and the remote rule's destination step.
 */
public interface PortForwardingWizardView extends MvpView {

    void setNextEnabled(boolean isEnabled);

    void initViews();

    void showNextStep();

    void showSummary(PortForwardingWizardData wizardData);

    void hideProgress();

    void hideError();

    void showRuleName();

    void showWizardStarted();

    /**
     * The four list states below share one replay slot in the view state, so only the latest one
     * is restored.
     */
    void showInitialState();

    /**
     * The hide call and the two show banner calls likewise share one slot.
     */
    void hideBanner();

    void showRefreshing();

    void showEmptyState();

    void showLoadingState();

    void showErrorState();

    void showDialog();

    void onTypeSelected(int type);

    void showWarningBanner();

    void showErrorBanner();

    void openRuleEditor(List<Object> entries, String ruleId);

    void onRuleRemoved(Long ruleId);

    void showVaultSelection(Long vaultId);

    void updateVaultAccess(Long vaultId);

    void showRules(List<PortForwardingRuleDBModel> rules);
}
