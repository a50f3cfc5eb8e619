/*
 * Records each OfferSurveyView call it overrides as a Moxy ViewCommand, so that views attached
 * later still receive it. Each method builds a command that holds its argument and passes it to
 * viewCommands.beforeApply. It then forwards the call directly to each attached view and finishes
 * with afterApply. With no view attached, the method returns early and the command stays queued
 * for replay when a view attaches. The strategy chosen in each command's constructor decides what
 * survives: one-execution commands are dropped once delivered, AddToEndSingleStrategy keeps only
 * the latest command of its class, and the tag strategy keeps only the latest command with the
 * same tag.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class IntroductoryOfferSurveyViewState extends MvpViewState<OfferSurveyView>
        implements OfferSurveyView {

    /**
     * Example: setSurveyEnabled(false) with no view attached queues the command. When a view
     * attaches, Moxy replays it as setSurveyEnabled(false) and then, under the one-execution
     * strategy, removes it.
     */
    @Override
    public void setSurveyEnabled(boolean enabled) {
        UpdateCloudInfrastructureButtonStateCommand cmd = new
                UpdateCloudInfrastructureButtonStateCommand(enabled);

        // beforeApply must run before the early return so the command is queued even when no view
        // is present.
        viewCommands.beforeApply(cmd);

        // Returning here skips afterApply, which is what leaves a one-execution command pending
        // for the next attached view.
        if (hasNotView()) return;

        for(OfferSurveyView view : views){
            view.setSurveyEnabled(enabled);
        }

        // For one-execution commands, afterApply removes this command from the queue because every
        // current view has already received the call.
        viewCommands.afterApply(cmd);
    }

    /**
     * Holds the flag captured at call time, so a replay passes the same value the caller sent.
     */
    public class UpdateCloudInfrastructureButtonStateCommand extends ViewCommand<OfferSurveyView>{
        public final boolean enabled;

        UpdateCloudInfrastructureButtonStateCommand(boolean enabled) {
            // The first super argument is the tag that tag-based strategies match on. The class
            // argument picks how the command is kept in the queue.
            super("updateCloudInfrastructureButtonState", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.setSurveyEnabled(enabled);
        }
    }

    @Override
    public void setDeviceOptionChecked(boolean checked) {
        UpdateOnPremiseServersButtonStateCommand cmd = new
                UpdateOnPremiseServersButtonStateCommand(checked);

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for(OfferSurveyView view : views) {
            view.setDeviceOptionChecked(checked);
        }

        viewCommands.afterApply(cmd);
    }

    public class UpdateOnPremiseServersButtonStateCommand extends ViewCommand<OfferSurveyView>{
        public final boolean enabled;

        UpdateOnPremiseServersButtonStateCommand(boolean enabled) {
            super("updateOnPremiseServersButtonState", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.setDeviceOptionChecked(enabled);
        }
    }

    /**
     * With no view attached, each call adds its own command, and all of them replay in order once
     * a view attaches.
     */
    @Override
    public void setOfferVisible(boolean visible) {
        UpdateOtherButtonStateCommand cmd = new
                UpdateOtherButtonStateCommand(visible);

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for (OfferSurveyView view : views) {
            view.setOfferVisible(visible);
        }

        viewCommands.afterApply(cmd);
    }

    public class UpdateOtherButtonStateCommand extends ViewCommand<OfferSurveyView>{
        public final boolean enabled;

        UpdateOtherButtonStateCommand(boolean enabled) {
            super("updateOtherButtonState", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.setOfferVisible(enabled);
        }
    }

    @Override
    public void setSkipVisible(boolean visible) {
        UpdateIoTDevicesButtonStateCommand cmd = new
                UpdateIoTDevicesButtonStateCommand(visible);

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for(OfferSurveyView view : views){
            view.setSkipVisible(visible);
        }

        viewCommands.afterApply(cmd);
    }

    public class UpdateIoTDevicesButtonStateCommand extends ViewCommand<OfferSurveyView>{
        public final boolean enabled;

        UpdateIoTDevicesButtonStateCommand(boolean enabled) {
            super("updateIoTDevicesButtonState", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.setSkipVisible(enabled);
        }
    }

    /**
     * Takes no argument, so its command carries nothing. While detached, each call queues a
     * separate copy, and each copy replays once.
     */
    @Override
    public void showSurveyResult() {
        NavigateToNextSurveyStageCommand cmd = new NavigateToNextSurveyStageCommand();

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for(OfferSurveyView view : views) {
            view.showSurveyResult();
        }

        viewCommands.afterApply(cmd);
    }

    public class NavigateToNextSurveyStageCommand extends ViewCommand<OfferSurveyView>{
        NavigateToNextSurveyStageCommand() {
            super("navigateToNextSurveyStage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.showSurveyResult();
        }
    }

    @Override
    public void showLoading() {
        // Unlike the one-execution commands, this one stays queued after delivery, so a view that
        // reattaches later gets showLoading replayed again.
        InitViewCommand cmd = new InitViewCommand();

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for(OfferSurveyView view : views){
            view.showLoading();
        }

        viewCommands.afterApply(cmd);
    }

    public class InitViewCommand extends ViewCommand<OfferSurveyView>{
        InitViewCommand() {
            // AddToEndSingleStrategy removes earlier InitViewCommand instances before adding this
            // one, so at most one is retained.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        // Shares the showLoading tag and replaces any retained showLoading command, so a view
        // reattaching after hideLoading gets hideLoading replayed instead.
        NavigateBackCommand cmd = new NavigateBackCommand();

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for(OfferSurveyView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(cmd);
    }

    public class NavigateBackCommand extends ViewCommand<OfferSurveyView>{
        NavigateBackCommand() {
            // Removal goes by tag rather than class, so earlier NavigateBackCommand instances are
            // dropped as well. This command stays queued after delivery.
            super("initView", AddToEndSingleTagStrategy.class);
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.hideLoading();
        }
    }

    /**
     * The command keeps the ManageDevices reference it was given rather than a copy. A null
     * argument is stored and passed on unchanged.
     */
    @Override
    public void showDeviceChoice(IntroductoryOfferSurvey.ManageDevices manageDevicesInfo) {
        SendCheckedManageDevicesInfoCommand cmd = new SendCheckedManageDevicesInfoCommand(manageDevicesInfo);

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for(OfferSurveyView view : views) {
            view.showDeviceChoice(manageDevicesInfo);
        }

        viewCommands.afterApply(cmd);
    }

    public class SendCheckedManageDevicesInfoCommand extends ViewCommand<OfferSurveyView>{
        public final IntroductoryOfferSurvey.ManageDevices devices;

        SendCheckedManageDevicesInfoCommand(IntroductoryOfferSurvey.ManageDevices devices) {
            super("sendCheckedManageDevicesInfo", OneExecutionStateStrategy.class);
            this.devices = devices;
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.showDeviceChoice(devices);
        }
    }

    /**
     * Same queue-then-forward pattern. Because the strategy is one-execution, a state delivered
     * once is not reapplied when a view reattaches.
     */
    @Override
    public void setNextEnabled(boolean enabled) {
        UpdateNetworkDevicesButtonStateCommand cmd = new
                UpdateNetworkDevicesButtonStateCommand(enabled);

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for(OfferSurveyView view : views){
            view.setNextEnabled(enabled);
        }

        viewCommands.afterApply(cmd);
    }

    public class UpdateNetworkDevicesButtonStateCommand extends ViewCommand<OfferSurveyView>{
        public final boolean enabled;

        UpdateNetworkDevicesButtonStateCommand(boolean enabled) {
            super("updateNetworkDevicesButtonState", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.setNextEnabled(enabled);
        }
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        UpdateHardwareButtonStateCommand cmd = new
                UpdateHardwareButtonStateCommand(enabled);

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for (OfferSurveyView view : views) {
            view.setBackEnabled(enabled);
        }

        viewCommands.afterApply(cmd);
    }

    public class UpdateHardwareButtonStateCommand extends ViewCommand<OfferSurveyView>{
        public final boolean enabled;

        UpdateHardwareButtonStateCommand(boolean enabled) {
            super("updateHardwareButtonState", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.setBackEnabled(enabled);
        }
    }

    /**
     * Unlike the button setters above, this state is retained after delivery, so a reattached view
     * gets the last progress visibility again.
     */
    @Override
    public void setProgressVisible(boolean enabled) {
        UpdateContinueButtonStateCommand cmd = new UpdateContinueButtonStateCommand(enabled);

        viewCommands.beforeApply(cmd);

        if (hasNotView()) return;

        for(OfferSurveyView view : views){
            view.setProgressVisible(enabled);
        }

        viewCommands.afterApply(cmd);
    }

    public class UpdateContinueButtonStateCommand extends ViewCommand<OfferSurveyView>{
        public final boolean enabled;

        UpdateContinueButtonStateCommand(boolean enabled) {
            // Only the newest UpdateContinueButtonStateCommand is kept; for example, calling with
            // true and then false leaves just false to replay.
            super("updateContinueButtonState", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OfferSurveyView view) {
            view.setProgressVisible(enabled);
        }
    }
}
