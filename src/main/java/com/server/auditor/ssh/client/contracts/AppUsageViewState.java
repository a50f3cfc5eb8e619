/*
 * Moxy view state for the app-usage survey screen. Each IntroductoryOfferSurveyView call from the
 * presenter becomes a command that is recorded in viewCommands and then forwarded to every
 * attached view. A call made while no view is attached returns early with its command still
 * queued, so a view that attaches later gets it through the command's apply. Each method keeps the
 * same order: beforeApply first, so the command is recorded even with no view; direct calls to the
 * views next; afterApply last, so the command's strategy can drop or keep it.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class AppUsageViewState extends MvpViewState<IntroductoryOfferSurveyView>
        implements IntroductoryOfferSurveyView {

    /**
     * The command is queued before the hasNotView check, so a view that attaches after this call
     * still receives initView; the early return skips afterApply and leaves the command queued.
     */
    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSurveyView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    /**
     * With AddToEndSingleStrategy the newest init command replaces an earlier one of the same
     * kind, so repeated initView calls replay once to a re-attached view instead of stacking up.
     */
    public class InitViewCommand extends ViewCommand<IntroductoryOfferSurveyView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSurveyView viewt) {
            viewt.initView();
        }
    }

    /**
     * Deselection is one-shot: after afterApply its strategy removes the command, so only a call
     * made while no view was attached is replayed later.
     */
    @Override
    public void deselectAppUsageType(
            IntroductoryOfferSurvey.AppUsageType appUsageType) {
        SendAppUsageTypeCommand sendAppUsageTypeCommand =
                new SendAppUsageTypeCommand(appUsageType);
        viewCommands.beforeApply(sendAppUsageTypeCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSurveyView view : views) {
            view.deselectAppUsageType(appUsageType);
        }

        viewCommands.afterApply(sendAppUsageTypeCommand);
    }

    /**
     * Holds the usage type so that apply can repeat deselectAppUsageType with the same argument on
     * a view that attaches after the call.
     */
    public class SendAppUsageTypeCommand extends ViewCommand<IntroductoryOfferSurveyView> {
        public final IntroductoryOfferSurvey.AppUsageType usageType;

        SendAppUsageTypeCommand(IntroductoryOfferSurvey.AppUsageType usageType) {
            super("sendSelectedAppUsageTypeInfo", OneExecutionStateStrategy.class);
            this.usageType = usageType;
        }

        @Override
        public void apply(IntroductoryOfferSurveyView viewt) {
            viewt.deselectAppUsageType(usageType);
        }
    }

    /**
     * Navigation is delivered once; if no view is attached the command waits in the queue and
     * fires when a view attaches, and is then removed.
     */
    @Override
    public void navigateToNextSurveyStage() {
        NavigateToNextSurveyStageCommand navigateToNextSurveyStageCommand =
                new NavigateToNextSurveyStageCommand();
        viewCommands.beforeApply(navigateToNextSurveyStageCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSurveyView view : views) {
            view.navigateToNextSurveyStage();
        }

        viewCommands.afterApply(navigateToNextSurveyStageCommand);
    }

    public class NavigateToNextSurveyStageCommand extends ViewCommand<IntroductoryOfferSurveyView> {
        NavigateToNextSurveyStageCommand() {
            super("navigateToNextSurveyStage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferSurveyView viewt) {
            viewt.navigateToNextSurveyStage();
        }
    }

    /**
     * Button state is kept in the view state: because only the latest command of this kind stays
     * queued, calls with true and then false leave one command carrying false for a view that
     * re-attaches.
     */
    @Override
    public void updateContinueButtonState(boolean isAppUsageTypeSelected) {
        UpdateContinueButtonCommand updateContinueButtonCommand =
                new UpdateContinueButtonCommand(isAppUsageTypeSelected);
        viewCommands.beforeApply(updateContinueButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSurveyView view : views) {
            view.updateContinueButtonState(isAppUsageTypeSelected);
        }

        viewCommands.afterApply(updateContinueButtonCommand);
    }

    /**
     * Stores the flag so a replayed command sets the button to the value of the most recent call.
     */
    public class UpdateContinueButtonCommand extends ViewCommand<IntroductoryOfferSurveyView> {
        public final boolean isAppUsageTypeSelected;

        UpdateContinueButtonCommand(boolean isAppUsageTypeSelected) {
            super("updateContinueButtonState", AddToEndSingleStrategy.class);
            this.isAppUsageTypeSelected = isAppUsageTypeSelected;
        }

        @Override
        public void apply(IntroductoryOfferSurveyView viewt) {
            viewt.updateContinueButtonState(isAppUsageTypeSelected);
        }
    }

    /**
     * Same record-then-deliver flow as deselectAppUsageType, with its own command so select and
     * deselect are queued and replayed separately.
     */
    @Override
    public void selectAppUsageType(
            IntroductoryOfferSurvey.AppUsageType appUsageType) {
        SelectAppUsageTypeCommand selectAppUsageTypeCommand =
                new SelectAppUsageTypeCommand(appUsageType);
        viewCommands.beforeApply(selectAppUsageTypeCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferSurveyView view : views) {
            view.selectAppUsageType(appUsageType);
        }

        viewCommands.afterApply(selectAppUsageTypeCommand);
    }

    /**
     * Keeps the selected type for replay; like the deselect command it is one-shot and is removed
     * from the state once afterApply has run.
     */
    public class SelectAppUsageTypeCommand extends ViewCommand<IntroductoryOfferSurveyView> {
        public final IntroductoryOfferSurvey.AppUsageType usageType;

        SelectAppUsageTypeCommand(IntroductoryOfferSurvey.AppUsageType usageType) {
            super("selectAppUsageType", OneExecutionStateStrategy.class);
            this.usageType = usageType;
        }

        @Override
        public void apply(IntroductoryOfferSurveyView viewt) {
            viewt.selectAppUsageType(usageType);
        }
    }
}
