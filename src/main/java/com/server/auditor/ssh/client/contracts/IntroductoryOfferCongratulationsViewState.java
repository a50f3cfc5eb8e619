/*
 * Each IntroductoryOfferView call becomes a command that viewCommands records and then forwards to
 * every attached view. Set-up, the offer count, the offer screen and the granted offer use
 * AddToEndSingleStrategy, so the newest of each is replayed to a view that attaches later. Closing
 * the flow uses OneExecutionStateStrategy and is delivered once. The public methods come first and
 * their command classes after them.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Backs IntroductoryOfferView for the congratulations screen; set-up and what the screen
 * shows are replayed on every reattach, closing runs once.
 */
public class IntroductoryOfferCongratulationsViewState extends MvpViewState<IntroductoryOfferView> implements IntroductoryOfferView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // Recorded before the view check so that a call made while no view is attached is replayed
        // once a view attaches.
        viewCommands.beforeApply(initViewCommand);

        // The early return skips afterApply, which keeps a pending close queued for the next view.
        if (hasNotView()) return;

        for (IntroductoryOfferView _view : views) {
            _view.initView();
        }

        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void showOfferCount(Integer count) {
        // The boxed count is stored and forwarded unchanged, so a null count reaches the view as
        // null.
        ShowOfferCountCommand showOfferCountCommand = new ShowOfferCountCommand(count);
        viewCommands.beforeApply(showOfferCountCommand);

        if (hasNotView()) return;

        for (IntroductoryOfferView _view : views) {
            _view.showOfferCount(count);
        }

        viewCommands.afterApply(showOfferCountCommand);
    }

    @Override
    public void closeFlowWithResult(int resultCode) {
        // If no view is attached, the close waits in the queue; once delivered, afterApply removes
        // it so replay never closes the flow twice.
        CloseFlowWithResultCommand closeFlowWithResultCommand = new CloseFlowWithResultCommand(resultCode);
        viewCommands.beforeApply(closeFlowWithResultCommand);

        if (hasNotView()) return;

        for (IntroductoryOfferView _view : views) {
            _view.closeFlowWithResult(resultCode);
        }

        viewCommands.afterApply(closeFlowWithResultCommand);
    }

    @Override
    public void showOfferScreen() {
        // Replayed on each re-attach until a new showOfferScreen replaces it; nothing in this
        // class removes it.
        ShowOfferScreenCommand showOfferScreenCommand = new ShowOfferScreenCommand();
        viewCommands.beforeApply(showOfferScreenCommand);

        if (hasNotView()) return;

        for (IntroductoryOfferView _view : views) {
            _view.showOfferScreen();
        }

        viewCommands.afterApply(showOfferScreenCommand);
    }

    @Override
    public void showOfferGranted(IntroductoryOfferGranted granted) {
        // Only the newest granted value is kept; repeated calls replace it rather than stacking.
        ShowOfferGrantedCommand showOfferGrantedCommand = new ShowOfferGrantedCommand(granted);
        viewCommands.beforeApply(showOfferGrantedCommand);

        if (hasNotView()) return;

        for (IntroductoryOfferView _view : views) {
            _view.showOfferGranted(granted);
        }

        viewCommands.afterApply(showOfferGrantedCommand);
    }

    /**
     * Strategies match commands by class, so each command class here has its own single slot in
     * the queue.
     */
    public class InitViewCommand extends ViewCommand<IntroductoryOfferView> {

        InitViewCommand() {
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferView mvpView) {
            mvpView.initView();
        }
    }

    public class ShowOfferCountCommand extends ViewCommand<IntroductoryOfferView> {
        public final Integer count;

        ShowOfferCountCommand(Integer count) {
            super("showOfferCount", AddToEndSingleStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(IntroductoryOfferView mvpView) {
            mvpView.showOfferCount(count);
        }
    }

    /**
     * The result code is captured at call time, so a delayed delivery uses the value that was
     * passed, not a later one.
     */
    public class CloseFlowWithResultCommand extends ViewCommand<IntroductoryOfferView> {
        public final int resultCode;

        CloseFlowWithResultCommand(int resultCode) {
            super("closeFlowWithResult", OneExecutionStateStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(IntroductoryOfferView mvpView) {
            mvpView.closeFlowWithResult(resultCode);
        }
    }

    public class ShowOfferScreenCommand extends ViewCommand<IntroductoryOfferView> {

        ShowOfferScreenCommand() {
            super("showOfferScreen", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(IntroductoryOfferView mvpView) {
            mvpView.showOfferScreen();
        }
    }

    public class ShowOfferGrantedCommand extends ViewCommand<IntroductoryOfferView> {
        public final IntroductoryOfferGranted granted;

        ShowOfferGrantedCommand(IntroductoryOfferGranted granted) {
            super("showOfferGranted", AddToEndSingleStrategy.class);
            this.granted = granted;
        }

        @Override
        public void apply(IntroductoryOfferView mvpView) {
            mvpView.showOfferGranted(granted);
        }
    }
}
