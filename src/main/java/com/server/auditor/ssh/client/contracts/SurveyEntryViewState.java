/*
 * Moxy view state implementing IntroductoryOfferBeforeSurveyView: each call becomes a ViewCommand
 * that beforeApply queues, then is sent straight to every attached view and closed with
 * afterApply. With no view attached the method returns after queuing, so the command waits for the
 * next attach. initView uses AddToEndSingleStrategy and is replayed on reattach; navigateBack and
 * navigateToSurveyScreen use OneExecutionStateStrategy so each navigation happens once.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SurveyEntryViewState extends MvpViewState<IntroductoryOfferBeforeSurveyView> implements IntroductoryOfferBeforeSurveyView {

    public class SurveyEntryInitViewCommand extends ViewCommand<IntroductoryOfferBeforeSurveyView> {
        SurveyEntryInitViewCommand() {
            // AddToEndSingleStrategy drops any older initView from the queue before adding this
            // one, so a replay runs it once.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferBeforeSurveyView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        SurveyEntryInitViewCommand command = new SurveyEntryInitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferBeforeSurveyView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class SurveyEntryNavigateBackCommand extends ViewCommand<IntroductoryOfferBeforeSurveyView> {
        SurveyEntryNavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferBeforeSurveyView view) {
            view.navigateBack();
        }
    }

    @Override
    public void navigateBack() {
        SurveyEntryNavigateBackCommand command = new SurveyEntryNavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferBeforeSurveyView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSurveyScreenCommand extends ViewCommand<IntroductoryOfferBeforeSurveyView> {
        NavigateToSurveyScreenCommand() {
            // One-shot: after delivery afterApply removes it, so a reattached view does not
            // navigate to the survey again.
            super("navigateToSurveyScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferBeforeSurveyView view) {
            view.navigateToSurveyScreen();
        }
    }

    @Override
    public void navigateToSurveyScreen() {
        NavigateToSurveyScreenCommand command = new NavigateToSurveyScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        // Calls the views directly; command.apply is used when a queued command is replayed to a
        // newly attached view.
        for (IntroductoryOfferBeforeSurveyView view : views) {
            view.navigateToSurveyScreen();
        }

        viewCommands.afterApply(command);
    }
}
