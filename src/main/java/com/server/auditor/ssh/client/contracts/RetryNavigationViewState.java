/*
 * Moxy view state for survey navigation: each call is recorded as a command in viewCommands, sent
 * to all attached views, then handed back to its strategy through afterApply. When no view is
 * attached the method returns after recording, so the command is replayed to the next view that
 * attaches. Only initView is kept in state for re-attached views, while the two navigation
 * commands are one-shot.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class RetryNavigationViewState extends MvpViewState<IntroductoryOfferNavigationView>
        implements IntroductoryOfferNavigationView {

    /**
     * beforeApply runs before the view check so the command survives when no view is present;
     * afterApply is reached only after the views were called.
     */
    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        viewCommands.beforeApply(initViewCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferNavigationView view : views) {
            view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    /**
     * AddToEndSingleStrategy keeps just the latest init command, so a re-attached view is
     * initialised once.
     */
    public class InitViewCommand extends ViewCommand<IntroductoryOfferNavigationView> {
        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferNavigationView viewt) {
            viewt.initView();
        }
    }

    /**
     * One-shot: a call made with no view attached fires once when a view attaches and is then
     * dropped, so a stage advance is not repeated on later re-attachment.
     */
    @Override
    public void showNextStage() {
        ShowNextStageCommand showNextStageCommand = new ShowNextStageCommand();
        viewCommands.beforeApply(showNextStageCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferNavigationView view : views) {
            view.showNextStage();
        }

        viewCommands.afterApply(showNextStageCommand);
    }

    public class ShowNextStageCommand extends ViewCommand<IntroductoryOfferNavigationView> {
        ShowNextStageCommand() {
            super("showNextStage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferNavigationView viewt) {
            viewt.showNextStage();
        }
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand navigateBackCommand = new NavigateBackCommand();
        viewCommands.beforeApply(navigateBackCommand);

        if (hasNotView()) {
            return;
        }

        for (IntroductoryOfferNavigationView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(navigateBackCommand);
    }

    /**
     * Uses OneExecutionStateStrategy for the same reason as ShowNextStageCommand: going back must
     * not be replayed after it has been delivered.
     */
    public class NavigateBackCommand extends ViewCommand<IntroductoryOfferNavigationView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferNavigationView viewt) {
            viewt.navigateBack();
        }
    }
}
