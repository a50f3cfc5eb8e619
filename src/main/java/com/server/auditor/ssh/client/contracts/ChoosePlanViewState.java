/*
 * Moxy view state that sits between a presenter and every attached ChoosePlanView and records each
 * call as a command before passing it on. Each method builds its command, hands it to
 * viewCommands.beforeApply so the queue strategy can store it, and returns early if no view is
 * attached. Otherwise it calls every view and then afterApply. The queue is what Moxy replays when
 * a view attaches later, so a call made while the screen is detached still reaches it.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ChoosePlanViewState extends MvpViewState<ChoosePlanView> implements ChoosePlanView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // The command is queued before the view check so that, with no view attached, it waits in
        // the queue and is replayed on attach.
        viewCommands.beforeApply(initViewCommand);

        // The early return skips afterApply, and that is what keeps a one-shot command queued
        // until some view has received it.
        if (hasNotView()) return;

        // views may hold more than one attached view, and each one gets the call.
        for (ChoosePlanView _view : views) {
            _view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        // Example: closeFlow while detached leaves CloseFlowCommand queued; on attach Moxy applies
        // the queued InitViewCommand and then CloseFlowCommand, and drops the latter.
        if (hasNotView()) return;

        for (ChoosePlanView _view : views) {
            _view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    @Override
    public void openSupportSitePage() {
        OpenSupportSitePageCommand openSupportSitePageCommand = new OpenSupportSitePageCommand();
        viewCommands.beforeApply(openSupportSitePageCommand);

        if (hasNotView()) return;

        for (ChoosePlanView _view : views) {
            _view.openSupportSitePage();
        }

        viewCommands.afterApply(openSupportSitePageCommand);
    }

    @Override
    public void navigateToChoosePlanScreen() {
        NavigateToChoosePlanScreenCommand navigateToChoosePlanScreenCommand = new NavigateToChoosePlanScreenCommand();
        viewCommands.beforeApply(navigateToChoosePlanScreenCommand);

        if (hasNotView()) return;

        for (ChoosePlanView _view : views) {
            _view.navigateToChoosePlanScreen();
        }

        viewCommands.afterApply(navigateToChoosePlanScreenCommand);
    }

    /**
     * Add-to-end-single: calling initView twice leaves a single InitViewCommand at the end of the
     * queue, so each newly attached view is set up once on restore.
     */
    public class InitViewCommand extends ViewCommand<ChoosePlanView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ChoosePlanView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * One-shot: afterApply removes it once a view has run it, so the navigation is not repeated
     * when a view reattaches.
     */
    public class NavigateToChoosePlanScreenCommand extends ViewCommand<ChoosePlanView> {

        NavigateToChoosePlanScreenCommand() {
            super("navigateToChoosePlanScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChoosePlanView mvpView) {
            mvpView.navigateToChoosePlanScreen();
        }
    }

    /**
     * One-shot, so a re-created view is not closed a second time.
     */
    public class CloseFlowCommand extends ViewCommand<ChoosePlanView> {

        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChoosePlanView mvpView) {
            mvpView.closeFlow();
        }
    }

    /**
     * One-shot, so the support page opens once per call even across reattaching.
     */
    public class OpenSupportSitePageCommand extends ViewCommand<ChoosePlanView> {

        OpenSupportSitePageCommand() {
            super("openSupportSitePage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ChoosePlanView mvpView) {
            mvpView.openSupportSitePage();
        }
    }
}
