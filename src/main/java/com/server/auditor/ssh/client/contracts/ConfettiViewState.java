/*
 * Moxy view state for ProTrialSuccessfullyExtendedView that queues each presenter call as a
 * command and forwards it to the attached views. initView with its date uses add-to-end-single, so
 * the latest date is re-applied to every view that attaches. The confetti animation and closeFlow
 * are one-shot and leave the queue after their first delivery. Every method queues through
 * beforeApply first, so calls made with no view attached wait rather than being lost.
 */
package com.server.auditor.ssh.client.contracts;

import java.util.Calendar;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ConfettiViewState extends MvpViewState<ProTrialSuccessfullyExtendedView> implements ProTrialSuccessfullyExtendedView {

    @Override
    public void initView(Calendar date) {
        // The command stores the Calendar reference itself, not a copy, so later changes to that
        // object appear when it is replayed.
        InitViewWithDateCommand initViewWithDateCommand = new InitViewWithDateCommand(date);
        viewCommands.beforeApply(initViewWithDateCommand);

        if (hasNotView()) return;

        for (ProTrialSuccessfullyExtendedView _view : views) {
            _view.initView(date);
        }

        viewCommands.afterApply(initViewWithDateCommand);
    }

    @Override
    public void playConfettiAnimation() {
        PlayConfettiAnimationCommand playConfettiAnimationCommand = new PlayConfettiAnimationCommand();
        viewCommands.beforeApply(playConfettiAnimationCommand);

        // A detached call keeps the command queued, so the animation plays once on the next
        // attach.
        if (hasNotView()) return;

        for (ProTrialSuccessfullyExtendedView _view : views) {
            _view.playConfettiAnimation();
        }

        viewCommands.afterApply(playConfettiAnimationCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        if (hasNotView()) return;

        for (ProTrialSuccessfullyExtendedView _view : views) {
            _view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    /**
     * A second initView call replaces the queued one, so a view restored later sees only the
     * newest date.
     */
    public class InitViewWithDateCommand extends ViewCommand<ProTrialSuccessfullyExtendedView> {

        /**
         * Kept for replay and passed through unchecked, so a null from the caller reaches the view
         * as null.
         */
        public final Calendar date;

        InitViewWithDateCommand(Calendar date) {
            super("initView", AddToEndSingleStrategy.class);
            this.date = date;
        }

        @Override
        public void apply(ProTrialSuccessfullyExtendedView mvpView) {
            mvpView.initView(date);
        }
    }

    /**
     * One-shot, so a view re-created after playback does not run the confetti again.
     */
    public class PlayConfettiAnimationCommand extends ViewCommand<ProTrialSuccessfullyExtendedView> {

        PlayConfettiAnimationCommand() {
            super("playConfettiAnimation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialSuccessfullyExtendedView mvpView) {
            mvpView.playConfettiAnimation();
        }
    }

    public class CloseFlowCommand extends ViewCommand<ProTrialSuccessfullyExtendedView> {

        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ProTrialSuccessfullyExtendedView mvpView) {
            mvpView.closeFlow();
        }
    }
}
