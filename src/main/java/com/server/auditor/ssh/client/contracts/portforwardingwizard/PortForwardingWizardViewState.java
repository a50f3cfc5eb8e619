/*
 * Implements the rule-list and wizard screen's view interface as a replay queue. Each call becomes
 * a ViewCommand that viewCommands records under its strategy, and then every attached view
 * receives the call. Commands left in the queue are replayed when a view attaches, so the
 * strategies decide what a recreated screen gets back. The Next button flag, set-up and rule list
 * keep their newest copy. The four list states share the tag "state" and the three banner calls
 * share "banner", so each group keeps one entry. Everything else runs once and is removed.
 */
package com.server.auditor.ssh.client.contracts.portforwardingwizard;

import com.server.auditor.ssh.client.database.models.PortForwardingRuleDBModel;
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state for PortForwardingWizardView: the set-up and the latest values are kept for a
 * recreated view; navigation and one-off messages run once.
 */
public class PortForwardingWizardViewState extends MvpViewState<PortForwardingWizardView> implements PortForwardingWizardView {

    /**
     * AddToEndSingleStrategy keeps one copy: setNextEnabled(true) followed by
     * setNextEnabled(false) leaves only false in the queue, and that is what a recreated view
     * gets.
     */
    public class SetNextEnabledCommand extends ViewCommand<PortForwardingWizardView> {
        public final boolean isEnabled;

        SetNextEnabledCommand(boolean isEnabled) {
            super("setNextEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.setNextEnabled(isEnabled);
        }
    }

    @Override
    public void setNextEnabled(boolean isEnabled) {
        SetNextEnabledCommand command = new SetNextEnabledCommand(isEnabled);
        // Recording comes before the view check, so the value is stored even while no view is
        // attached and can be replayed on attach.
        viewCommands.beforeApply(command);

        // hasNotView is true when no view is attached; the call then ends without forwarding or
        // afterApply.
        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.setNextEnabled(isEnabled);
        }

        // afterApply is where one-execution commands leave the queue; the keep-latest strategies
        // retain theirs at this point.
        viewCommands.afterApply(command);
    }

    /**
     * Set-up keeps a single queued copy. Because the queue replays in call order, a new view
     * initialises before any commands issued after initViews.
     */
    public class InitViewsCommand extends ViewCommand<PortForwardingWizardView> {
        InitViewsCommand() {
            super("initViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.initViews();
        }
    }

    @Override
    public void initViews() {
        InitViewsCommand command = new InitViewsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.initViews();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-execution: advancing the step is delivered once, to the current view or the next one to
     * attach, and is not repeated after recreation.
     */
    public class ShowNextStepCommand extends ViewCommand<PortForwardingWizardView> {
        ShowNextStepCommand() {
            super("showNextStep", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showNextStep();
        }
    }

    @Override
    public void showNextStep() {
        ShowNextStepCommand command = new ShowNextStepCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showNextStep();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The summary's wizardData is stored by reference as given and shown once; a later view does
     * not see the summary again.
     */
    public class ShowSummaryCommand extends ViewCommand<PortForwardingWizardView> {
        public final PortForwardingWizardData wizardData;

        ShowSummaryCommand(PortForwardingWizardData wizardData) {
            super("showSummary", OneExecutionStateStrategy.class);
            this.wizardData = wizardData;
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showSummary(wizardData);
        }
    }

    @Override
    public void showSummary(PortForwardingWizardData wizardData) {
        ShowSummaryCommand command = new ShowSummaryCommand(wizardData);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showSummary(wizardData);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Hiding progress runs once; because it is not kept, a view recreated afterwards is not sent
     * it again.
     */
    public class HideProgressCommand extends ViewCommand<PortForwardingWizardView> {
        HideProgressCommand() {
            super("hideProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Same one-shot handling as hideProgress, applied to the error display.
     */
    public class HideErrorCommand extends ViewCommand<PortForwardingWizardView> {
        HideErrorCommand() {
            super("hideError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.hideError();
        }
    }

    @Override
    public void hideError() {
        HideErrorCommand command = new HideErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.hideError();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Runs once; the rule name is not shown again on recreation.
     */
    public class ShowRuleNameCommand extends ViewCommand<PortForwardingWizardView> {
        ShowRuleNameCommand() {
            super("showRuleName", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showRuleName();
        }
    }

    @Override
    public void showRuleName() {
        ShowRuleNameCommand command = new ShowRuleNameCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showRuleName();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Runs once to mark the wizard's start; a recreated view does not repeat it.
     */
    public class ShowWizardStartedCommand extends ViewCommand<PortForwardingWizardView> {
        ShowWizardStartedCommand() {
            super("showWizardStarted", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showWizardStarted();
        }
    }

    @Override
    public void showWizardStarted() {
        ShowWizardStartedCommand command = new ShowWizardStartedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showWizardStarted();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Tagged "state" with AddToEndSingleTagStrategy and shared with the empty, loading and error
     * states. Queuing any of them removes the one queued before, so after showLoadingState then
     * showEmptyState only the empty state replays.
     */
    public class ShowInitialStateCommand extends ViewCommand<PortForwardingWizardView> {
        ShowInitialStateCommand() {
            super("state", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showInitialState();
        }
    }

    @Override
    public void showInitialState() {
        ShowInitialStateCommand command = new ShowInitialStateCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showInitialState();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Shares the tag "banner" with the warning and error banners. Hiding replaces a queued banner,
     * so a recreated view does not bring back a banner that was already hidden.
     */
    public class HideBannerCommand extends ViewCommand<PortForwardingWizardView> {
        HideBannerCommand() {
            super("banner", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.hideBanner();
        }
    }

    @Override
    public void hideBanner() {
        HideBannerCommand command = new HideBannerCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.hideBanner();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Not part of the "state" tag group: a refresh runs once and leaves the queued list state in
     * place.
     */
    public class ShowRefreshingCommand extends ViewCommand<PortForwardingWizardView> {
        ShowRefreshingCommand() {
            super("showRefreshing", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showRefreshing();
        }
    }

    @Override
    public void showRefreshing() {
        ShowRefreshingCommand command = new ShowRefreshingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showRefreshing();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replaces any queued loading, initial or error state through the shared "state" tag.
     */
    public class ShowEmptyStateCommand extends ViewCommand<PortForwardingWizardView> {
        ShowEmptyStateCommand() {
            super("state", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showEmptyState();
        }
    }

    @Override
    public void showEmptyState() {
        ShowEmptyStateCommand command = new ShowEmptyStateCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Loading is one of the four mutually replacing states; if showErrorState follows, only the
     * error state remains for replay.
     */
    public class ShowLoadingStateCommand extends ViewCommand<PortForwardingWizardView> {
        ShowLoadingStateCommand() {
            super("state", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showLoadingState();
        }
    }

    @Override
    public void showLoadingState() {
        ShowLoadingStateCommand command = new ShowLoadingStateCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showLoadingState();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The error state stays queued until another "state" command replaces it, so a recreated view
     * still shows it.
     */
    public class ShowErrorStateCommand extends ViewCommand<PortForwardingWizardView> {
        ShowErrorStateCommand() {
            super("state", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showErrorState();
        }
    }

    @Override
    public void showErrorState() {
        ShowErrorStateCommand command = new ShowErrorStateCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showErrorState();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The dialog is shown once; a recreated view does not open it a second time.
     */
    public class ShowDialogCommand extends ViewCommand<PortForwardingWizardView> {
        ShowDialogCommand() {
            super("showDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showDialog();
        }
    }

    @Override
    public void showDialog() {
        ShowDialogCommand command = new ShowDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showDialog();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The selected type value is captured in the command and delivered once.
     */
    public class OnTypeSelectedCommand extends ViewCommand<PortForwardingWizardView> {
        public final int type;

        OnTypeSelectedCommand(int type) {
            super("onTypeSelected", OneExecutionStateStrategy.class);
            this.type = type;
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.onTypeSelected(type);
        }
    }

    @Override
    public void onTypeSelected(int type) {
        OnTypeSelectedCommand command = new OnTypeSelectedCommand(type);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.onTypeSelected(type);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Queued under "banner": showWarningBanner after showErrorBanner leaves only the warning for
     * replay.
     */
    public class ShowWarningBannerCommand extends ViewCommand<PortForwardingWizardView> {
        ShowWarningBannerCommand() {
            super("banner", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showWarningBanner();
        }
    }

    @Override
    public void showWarningBanner() {
        ShowWarningBannerCommand command = new ShowWarningBannerCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showWarningBanner();
        }

        viewCommands.afterApply(command);
    }

    /**
     * An error banner likewise replaces whatever banner command was queued and stays until another
     * banner call.
     */
    public class ShowErrorBannerCommand extends ViewCommand<PortForwardingWizardView> {
        ShowErrorBannerCommand() {
            super("banner", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showErrorBanner();
        }
    }

    @Override
    public void showErrorBanner() {
        ShowErrorBannerCommand command = new ShowErrorBannerCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showErrorBanner();
        }

        viewCommands.afterApply(command);
    }

    /**
     * entries and ruleId are stored by reference as passed; the editor opens once and is not
     * reopened on recreation.
     */
    public class OpenRuleEditorCommand extends ViewCommand<PortForwardingWizardView> {
        public final List<Object> entries;
        public final String ruleId;

        OpenRuleEditorCommand(List<Object> entries, String ruleId) {
            super("openRuleEditor", OneExecutionStateStrategy.class);
            this.entries = entries;
            this.ruleId = ruleId;
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.openRuleEditor(entries, ruleId);
        }
    }

    @Override
    public void openRuleEditor(List<Object> entries, String ruleId) {
        OpenRuleEditorCommand command = new OpenRuleEditorCommand(entries, ruleId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.openRuleEditor(entries, ruleId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * ruleId is a boxed Long passed through unchecked, so a null reaches the view as it is.
     */
    public class OnRuleRemovedCommand extends ViewCommand<PortForwardingWizardView> {
        public final Long ruleId;

        OnRuleRemovedCommand(Long ruleId) {
            super("onRuleRemoved", OneExecutionStateStrategy.class);
            this.ruleId = ruleId;
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.onRuleRemoved(ruleId);
        }
    }

    @Override
    public void onRuleRemoved(Long ruleId) {
        OnRuleRemovedCommand command = new OnRuleRemovedCommand(ruleId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.onRuleRemoved(ruleId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Vault selection opens once for vaultId and is not replayed after delivery.
     */
    public class ShowVaultSelectionCommand extends ViewCommand<PortForwardingWizardView> {
        public final Long vaultId;

        ShowVaultSelectionCommand(Long vaultId) {
            super("showVaultSelection", OneExecutionStateStrategy.class);
            this.vaultId = vaultId;
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showVaultSelection(vaultId);
        }
    }

    @Override
    public void showVaultSelection(Long vaultId) {
        ShowVaultSelectionCommand command = new ShowVaultSelectionCommand(vaultId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.showVaultSelection(vaultId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Delivered once; a view attaching later receives it only if no view was attached when it was
     * called.
     */
    public class UpdateVaultAccessCommand extends ViewCommand<PortForwardingWizardView> {
        public final Long vaultId;

        UpdateVaultAccessCommand(Long vaultId) {
            super("updateVaultAccess", OneExecutionStateStrategy.class);
            this.vaultId = vaultId;
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.updateVaultAccess(vaultId);
        }
    }

    @Override
    public void updateVaultAccess(Long vaultId) {
        UpdateVaultAccessCommand command = new UpdateVaultAccessCommand(vaultId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (PortForwardingWizardView view : views) {
            view.updateVaultAccess(vaultId);
        }

        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingleStrategy keeps only the newest list: showRules(a) then showRules(b) leaves b,
     * held by reference, for a recreated view.
     */
    public class ShowRulesCommand extends ViewCommand<PortForwardingWizardView> {
        public final List<PortForwardingRuleDBModel> rules;

        ShowRulesCommand(List<PortForwardingRuleDBModel> rules) {
            super("showRules", AddToEndSingleStrategy.class);
            this.rules = rules;
        }

        @Override
        public void apply(PortForwardingWizardView view) {
            view.showRules(rules);
        }
    }

    @Override
    public void showRules(List<PortForwardingRuleDBModel> rules) {
        ShowRulesCommand command = new ShowRulesCommand(rules);
        // Queued first so the list is kept even when the call arrives with no view attached.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        // Every attached view receives the same list instance.
        for (PortForwardingWizardView view : views) {
            view.showRules(rules);
        }

        // Unlike the one-execution commands, the rule list stays queued after delivery.
        viewCommands.afterApply(command);
    }
}
