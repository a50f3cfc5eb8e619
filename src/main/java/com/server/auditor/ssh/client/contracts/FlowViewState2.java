/*
 * Buffers each call on the flow view contract and forwards it to all attached views through Moxy's
 * command queue. Each interface method wraps its name and arguments in a matching inner command
 * object. It passes that object to viewCommands.beforeApply so the command's strategy can record
 * it, then calls the same method on every attached view and finally calls afterApply. When no view
 * is attached the method returns early, so the command stays queued and Moxy replays it through
 * the command's apply method once a view attaches. Initialization uses AddToEndSingleStrategy and
 * is kept for every reattach; every other command uses OneExecutionStateStrategy and is delivered
 * once.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Methods here are the sending side and the inner command classes are the replay side. Each
 * interface method therefore needs both a body and a command class, and their arguments must stay
 * in step.
 */
public class FlowViewState2 extends MvpViewState<FlowView2> implements FlowView2 {

    @Override
    public void initView() {
        // A fresh command is built on every call, even with no view attached, because the queue
        // keeps the instance itself for later replay.
        InitViewCommand initViewCommand = new InitViewCommand();
        // beforeApply has to run before the hasNotView check, since it is what places the command
        // in the queue. Moving it below the check would drop calls made while the view is
        // detached.
        viewCommands.beforeApply(initViewCommand);

        // Returning here skips afterApply, so the strategy never treats the command as delivered
        // and it waits in the queue until a view attaches.
        if (hasNotView()) {
            return;
        }

        // Live delivery calls each view directly instead of going through the command's apply;
        // both paths end in the same view method.
        for (FlowView2 view : views) {
            view.initView();
        }

        // Under AddToEndSingleStrategy, afterApply leaves the command queued, which is why a
        // recreated view receives initView again.
        viewCommands.afterApply(initViewCommand);
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand navigateBackCommand = new NavigateBackCommand();
        viewCommands.beforeApply(navigateBackCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.navigateBack();
        }

        // Under OneExecutionStateStrategy, afterApply removes the command once the attached views
        // have handled it, so a back step delivered live is not repeated when the screen is
        // rebuilt.
        viewCommands.afterApply(navigateBackCommand);
    }

    @Override
    public void closeFlow() {
        CloseFlowCommand closeFlowCommand = new CloseFlowCommand();
        viewCommands.beforeApply(closeFlowCommand);

        // A closeFlow issued while detached is held and runs as soon as a view attaches.
        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.closeFlow();
        }

        viewCommands.afterApply(closeFlowCommand);
    }

    @Override
    public void showProgressDialog() {
        ShowProgressDialogCommand showProgressDialogCommand = new ShowProgressDialogCommand();
        // Show and hide are separate one-shot commands that queue in call order. If show then hide
        // are both called while detached, both replay in that order and the dialog ends hidden,
        // matching the last call.
        viewCommands.beforeApply(showProgressDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.showProgressDialog();
        }

        viewCommands.afterApply(showProgressDialogCommand);
    }

    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand hideProgressDialogCommand = new HideProgressDialogCommand();
        viewCommands.beforeApply(hideProgressDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.hideProgressDialog();
        }

        viewCommands.afterApply(hideProgressDialogCommand);
    }

    @Override
    public void navigateToErrorScreen() {
        NavigateToErrorScreenCommand navigateToErrorScreenCommand = new NavigateToErrorScreenCommand();
        viewCommands.beforeApply(navigateToErrorScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.navigateToErrorScreen();
        }

        viewCommands.afterApply(navigateToErrorScreenCommand);
    }

    @Override
    public void navigateToNetworkErrorScreen() {
        NavigateToNetworkErrorScreenCommand navigateToNetworkErrorScreenCommand = new NavigateToNetworkErrorScreenCommand();
        viewCommands.beforeApply(navigateToNetworkErrorScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.navigateToNetworkErrorScreen();
        }

        viewCommands.afterApply(navigateToNetworkErrorScreenCommand);
    }

    @Override
    public void updateManageDevicesSurveyProgressBar(int progressValue) {
        // progressValue is frozen into the command at call time. If updates of 3 and then 5 arrive
        // while detached, both replay in order and the bar ends at 5.
        UpdateManageDevicesSurveyProgressBarCommand updateManageDevicesSurveyProgressBarCommand = new UpdateManageDevicesSurveyProgressBarCommand(progressValue);
        viewCommands.beforeApply(updateManageDevicesSurveyProgressBarCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.updateManageDevicesSurveyProgressBar(progressValue);
        }

        viewCommands.afterApply(updateManageDevicesSurveyProgressBarCommand);
    }

    @Override
    public void updateAppUsageSurveyProgressBar(int progressValue) {
        UpdateAppUsageSurveyProgressBarCommand updateAppUsageSurveyProgressBarCommand = new UpdateAppUsageSurveyProgressBarCommand(progressValue);
        viewCommands.beforeApply(updateAppUsageSurveyProgressBarCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.updateAppUsageSurveyProgressBar(progressValue);
        }

        viewCommands.afterApply(updateAppUsageSurveyProgressBarCommand);
    }

    @Override
    public void updateNeededToolsSurveyProgressBar(int progressValue) {
        UpdateNeededToolsSurveyProgressBarCommand updateNeededToolsSurveyProgressBarCommand = new UpdateNeededToolsSurveyProgressBarCommand(progressValue);
        viewCommands.beforeApply(updateNeededToolsSurveyProgressBarCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.updateNeededToolsSurveyProgressBar(progressValue);
        }

        viewCommands.afterApply(updateNeededToolsSurveyProgressBarCommand);
    }

    @Override
    public void setManageDevicesSurveyProgressBarMaxValue(int maxValue) {
        // The maximum and the progress value travel as separate commands, and replay keeps call
        // order. A maximum set before a progress update here also reaches the view first on
        // replay.
        SetManageDevicesSurveyProgressBarMaxValueCommand setManageDevicesSurveyProgressBarMaxValueCommand = new SetManageDevicesSurveyProgressBarMaxValueCommand(maxValue);
        viewCommands.beforeApply(setManageDevicesSurveyProgressBarMaxValueCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.setManageDevicesSurveyProgressBarMaxValue(maxValue);
        }

        viewCommands.afterApply(setManageDevicesSurveyProgressBarMaxValueCommand);
    }

    @Override
    public void setAppUsageSurveyProgressBarMaxValue(int maxValue) {
        SetAppUsageSurveyProgressBarMaxValueCommand setAppUsageSurveyProgressBarMaxValueCommand = new SetAppUsageSurveyProgressBarMaxValueCommand(maxValue);
        viewCommands.beforeApply(setAppUsageSurveyProgressBarMaxValueCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.setAppUsageSurveyProgressBarMaxValue(maxValue);
        }

        viewCommands.afterApply(setAppUsageSurveyProgressBarMaxValueCommand);
    }

    @Override
    public void setNeededToolsSurveyProgressBarMaxValue(int maxValue) {
        SetNeededToolsSurveyProgressBarMaxValueCommand setNeededToolsSurveyProgressBarMaxValueCommand = new SetNeededToolsSurveyProgressBarMaxValueCommand(maxValue);
        viewCommands.beforeApply(setNeededToolsSurveyProgressBarMaxValueCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.setNeededToolsSurveyProgressBarMaxValue(maxValue);
        }

        viewCommands.afterApply(setNeededToolsSurveyProgressBarMaxValueCommand);
    }

    @Override
    public void navigateToCongratulationsScreen(IntroductoryOfferGranted introductoryOfferGranted) {
        // The command keeps the same IntroductoryOfferGranted reference that was passed in. If
        // that object changes before a queued replay, the view sees its state at replay time.
        NavigateToCongratulationsCommand navigateToCongratulationsCommand = new NavigateToCongratulationsCommand(introductoryOfferGranted);
        viewCommands.beforeApply(navigateToCongratulationsCommand);

        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.navigateToCongratulationsScreen(introductoryOfferGranted);
        }

        viewCommands.afterApply(navigateToCongratulationsCommand);
    }

    @Override
    public void navigateToFreeForStudentsScreen() {
        NavigateToFreeForStudentsCommand navigateToFreeForStudentsCommand = new NavigateToFreeForStudentsCommand();
        viewCommands.beforeApply(navigateToFreeForStudentsCommand);

        // Like the other navigation calls, this is held for one delivery when no view is attached.
        if (hasNotView()) {
            return;
        }

        for (FlowView2 view : views) {
            view.navigateToFreeForStudentsScreen();
        }

        viewCommands.afterApply(navigateToFreeForStudentsCommand);
    }

    /**
     * Replays initView on a view that attaches later. Like all commands here, it is an inner class
     * bound to this view state and is constructed only from within this package.
     */
    public class InitViewCommand extends ViewCommand<FlowView2> {
        InitViewCommand() {
            // AddToEndSingleStrategy removes any earlier InitViewCommand from the queue before
            // adding this one, so repeated initView calls leave a single entry at the end.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.initView();
        }
    }

    public class NavigateBackCommand extends ViewCommand<FlowView2> {
        NavigateBackCommand() {
            // OneExecutionStateStrategy drops this command after one view has applied it, so a
            // replay cannot repeat the back step.
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.navigateBack();
        }
    }

    public class CloseFlowCommand extends ViewCommand<FlowView2> {
        CloseFlowCommand() {
            super("closeFlow", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.closeFlow();
        }
    }

    public class ShowProgressDialogCommand extends ViewCommand<FlowView2> {
        ShowProgressDialogCommand() {
            super("showProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.showProgressDialog();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<FlowView2> {
        HideProgressDialogCommand() {
            // Hide is a one-shot command like show, so the queue can hold a show and a hide
            // together. They are not merged into a single latest state.
            super("hideProgressDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    public class NavigateToErrorScreenCommand extends ViewCommand<FlowView2> {
        NavigateToErrorScreenCommand() {
            super("navigateToErrorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.navigateToErrorScreen();
        }
    }

    public class NavigateToNetworkErrorScreenCommand extends ViewCommand<FlowView2> {
        NavigateToNetworkErrorScreenCommand() {
            // The tag passed to super is the interface method name; the strategies used in this
            // class do not match commands by it.
            super("navigateToNetworkErrorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.navigateToNetworkErrorScreen();
        }
    }

    public class UpdateManageDevicesSurveyProgressBarCommand extends ViewCommand<FlowView2> {
        /**
         * Set once in the constructor and passed unchanged by apply.
         */
        public final int progressValue;

        UpdateManageDevicesSurveyProgressBarCommand(int progressValue) {
            super("updateManageDevicesSurveyProgressBar", OneExecutionStateStrategy.class);
            this.progressValue = progressValue;
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.updateManageDevicesSurveyProgressBar(progressValue);
        }
    }

    public class UpdateAppUsageSurveyProgressBarCommand extends ViewCommand<FlowView2> {
        public final int progressValue;

        UpdateAppUsageSurveyProgressBarCommand(int progressValue) {
            super("updateAppUsageSurveyProgressBar", OneExecutionStateStrategy.class);
            this.progressValue = progressValue;
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.updateAppUsageSurveyProgressBar(progressValue);
        }
    }

    public class UpdateNeededToolsSurveyProgressBarCommand extends ViewCommand<FlowView2> {
        public final int progressValue;

        UpdateNeededToolsSurveyProgressBarCommand(int progressValue) {
            super("updateNeededToolsSurveyProgressBar", OneExecutionStateStrategy.class);
            this.progressValue = progressValue;
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.updateNeededToolsSurveyProgressBar(progressValue);
        }
    }

    public class SetManageDevicesSurveyProgressBarMaxValueCommand extends ViewCommand<FlowView2> {
        /**
         * Holds the maximum exactly as given; nothing here checks its range, so zero or a negative
         * value reaches the view as is.
         */
        public final int value;

        SetManageDevicesSurveyProgressBarMaxValueCommand(int value) {
            super("setManageDevicesSurveyProgressBarMaxValue", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.setManageDevicesSurveyProgressBarMaxValue(value);
        }
    }

    public class SetAppUsageSurveyProgressBarMaxValueCommand extends ViewCommand<FlowView2> {
        public final int value;

        SetAppUsageSurveyProgressBarMaxValueCommand(int value) {
            super("setAppUsageSurveyProgressBarMaxValue", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.setAppUsageSurveyProgressBarMaxValue(value);
        }
    }

    public class SetNeededToolsSurveyProgressBarMaxValueCommand extends ViewCommand<FlowView2> {
        public final int value;

        SetNeededToolsSurveyProgressBarMaxValueCommand(int value) {
            super("setNeededToolsSurveyProgressBarMaxValue", OneExecutionStateStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.setNeededToolsSurveyProgressBarMaxValue(value);
        }
    }

    public class NavigateToCongratulationsCommand extends ViewCommand<FlowView2> {
        /**
         * The field may hold null, since the constructor stores its argument without a check.
         */
        public final IntroductoryOfferGranted introductoryOfferGranted;

        NavigateToCongratulationsCommand(IntroductoryOfferGranted introductoryOfferGranted) {
            super("navigateToCongratulationsScreen", OneExecutionStateStrategy.class);
            this.introductoryOfferGranted = introductoryOfferGranted;
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.navigateToCongratulationsScreen(introductoryOfferGranted);
        }
    }

    public class NavigateToFreeForStudentsCommand extends ViewCommand<FlowView2> {
        NavigateToFreeForStudentsCommand() {
            // Every command after InitViewCommand uses the one-shot strategy, including this one.
            super("navigateToFreeForStudentsScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FlowView2 mvpView) {
            mvpView.navigateToFreeForStudentsScreen();
        }
    }
}
