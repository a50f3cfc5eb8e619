/*
 * Moxy view state that stands between a presenter and any attached NeededToolsView instances, so
 * that calls made while no view is attached are not lost. Each interface method wraps its
 * arguments in a matching inner command, hands it to viewCommands.beforeApply so the queue records
 * it under that command's strategy, and then, only if a view is attached, calls the same method on
 * every view and finishes with afterApply. Only initView uses AddToEndSingleStrategy and stays
 * queued for views that attach later; every other command uses OneExecutionStateStrategy and is
 * dropped once delivered. The queue calls the inner commands' apply methods when it replays them.
 */
package com.server.auditor.ssh.client.contracts;

import java.util.Iterator;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Presenters call this object's NeededToolsView methods as if it were the view; it renders nothing
 * itself and only queues and forwards.
 */
public class ConnectionSettingsViewState extends MvpViewState<NeededToolsView> implements NeededToolsView {

    @Override
    public void sendCheckedNeededToolsInfo(IntroductoryOfferSurvey.NeededTools neededTools) {
        // The command keeps the caller's NeededTools reference as given, so a replayed call sees
        // whatever state that object holds at replay time.
        ConnectionSettingsViewState.SendNeededToolsInfoCommand sendCheckedNeededToolsInfoCommand
                = new ConnectionSettingsViewState.SendNeededToolsInfoCommand(neededTools);
        // beforeApply runs before the view check so the call is queued even with no view attached;
        // a one-execution command then waits there for the next view that attaches.
        this.viewCommands.beforeApply(sendCheckedNeededToolsInfoCommand);
        // With no view attached, both the direct calls and afterApply are skipped, which leaves
        // the queued command in place for replay.
        if (!this.hasNotView()) {
            // Every attached view receives the call directly here; the queue is not replayed on
            // this path.
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.sendCheckedNeededToolsInfo(neededTools);
            }

            // For OneExecutionStateStrategy, afterApply removes this command, so a view that
            // attaches later does not receive it a second time.
            this.viewCommands.afterApply(sendCheckedNeededToolsInfoCommand);
        }
    }

    @Override
    public void initView() {
        // AddToEndSingleStrategy makes beforeApply drop any earlier initView command and append
        // this one, so at most one initView is ever queued.
        ConnectionSettingsViewState.InitViewCommand initViewCommand = new ConnectionSettingsViewState.InitViewCommand();
        this.viewCommands.beforeApply(initViewCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.initView();
            }

            // AddToEndSingleStrategy leaves the queue unchanged in afterApply, so initView is
            // replayed to each view that attaches later.
            this.viewCommands.afterApply(initViewCommand);
        }
    }

    @Override
    public void updateSerialCableButtonState(boolean serialCableEnabled) {
        // The flag is stored in the command, so a view that attaches later gets the same value;
        // for example, false passed while detached is replayed as
        // updateSerialCableButtonState(false).
        ConnectionSettingsViewState.UpdateSerialCableButtonStateCommand updateSerialCableButtonStateCommand
                = new ConnectionSettingsViewState.UpdateSerialCableButtonStateCommand(serialCableEnabled);
        this.viewCommands.beforeApply(updateSerialCableButtonStateCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.updateSerialCableButtonState(serialCableEnabled);
            }

            this.viewCommands.afterApply(updateSerialCableButtonStateCommand);
        }
    }

    @Override
    public void navigateBack() {
        ConnectionSettingsViewState.NavigateBackCommand navigateBackCommand
                = new ConnectionSettingsViewState.NavigateBackCommand();
        // Navigation is one-shot: if no view is attached, it goes to the next view that attaches
        // and is then removed, so attaching again does not navigate back twice.
        this.viewCommands.beforeApply(navigateBackCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.navigateBack();
            }

            this.viewCommands.afterApply(navigateBackCommand);
        }
    }

    @Override
    public void updateHttpSocksButtonState(boolean httpSocksEnabled) {
        ConnectionSettingsViewState.UpdateHttpSocksButtonStateCommand updateHttpSocksButtonStateCommand
                = new ConnectionSettingsViewState.UpdateHttpSocksButtonStateCommand(httpSocksEnabled);
        // One-execution commands are appended, not replaced, so true and then false sent while
        // detached are both replayed in that order and the view ends on false.
        this.viewCommands.beforeApply(updateHttpSocksButtonStateCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.updateHttpSocksButtonState(httpSocksEnabled);
            }

            this.viewCommands.afterApply(updateHttpSocksButtonStateCommand);
        }
    }

    @Override
    public void updateFIDO2KeysButtonState(boolean checked)
    {
        // The parameter named checked ends up in the command field fido2KeysEnabled, and apply
        // replays it unchanged.
        ConnectionSettingsViewState.UpdateFido2KeysButtonStateCommand updateFido2KeysButtonStateCommand
                = new ConnectionSettingsViewState.UpdateFido2KeysButtonStateCommand(checked);
        this.viewCommands.beforeApply(updateFido2KeysButtonStateCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.updateFIDO2KeysButtonState(checked);
            }

            this.viewCommands.afterApply(updateFido2KeysButtonStateCommand);
        }
    }

    @Override
    public void updateJumpHostsButtonState(boolean checked)
    {
        // Same queue-then-deliver path as the other button updates; the boolean travels in
        // jumpHostsEnabled.
        ConnectionSettingsViewState.UpdateJumpHostsButtonStateCommand updateJumpHostsButtonStateCommand
                = new ConnectionSettingsViewState.UpdateJumpHostsButtonStateCommand(checked);
        this.viewCommands.beforeApply(updateJumpHostsButtonStateCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.updateJumpHostsButtonState(checked);
            }

            this.viewCommands.afterApply(updateJumpHostsButtonStateCommand);
        }
    }

    @Override
    public void updateAgentForwardingButtonState(boolean checked)
    {
        // The value is kept in agentForwardingEnabled until the command is applied to a view.
        ConnectionSettingsViewState.UpdateAgentForwardingButtonStateCommand updateAgentForwardingButtonStateCommand
                = new ConnectionSettingsViewState.UpdateAgentForwardingButtonStateCommand(checked);
        this.viewCommands.beforeApply(updateAgentForwardingButtonStateCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.updateAgentForwardingButtonState(checked);
            }

            this.viewCommands.afterApply(updateAgentForwardingButtonStateCommand);
        }
    }

    @Override
    public void updateSshCertificatesButtonState(boolean checked)
    {
        // The boolean is held in sshCertificatesEnabled, and the command is removed after its
        // first delivery.
        ConnectionSettingsViewState.UpdateSshCertificatesButtonStateCommand updateSshCertificatesButtonStateCommand
                = new ConnectionSettingsViewState.UpdateSshCertificatesButtonStateCommand(checked);
        this.viewCommands.beforeApply(updateSshCertificatesButtonStateCommand);
        if (!this.hasNotView()) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                NeededToolsView view = (NeededToolsView)iterator.next();
                view.updateSshCertificatesButtonState(checked);
            }

            this.viewCommands.afterApply(updateSshCertificatesButtonStateCommand);
        }
    }

    /**
     * The only command here with AddToEndSingleStrategy; the queue replays it by calling initView
     * on the view it is given.
     */
    public class InitViewCommand extends ViewCommand<NeededToolsView> {
        InitViewCommand() {
            // AddToEndSingleStrategy matches on the tag "initView" when it replaces an older
            // command of this kind.
            super("initView", AddToEndSingleStrategy.class);
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.initView();
        }
    }

    /**
     * One-shot command whose apply calls navigateBack.
     */
    public class NavigateBackCommand extends ViewCommand<NeededToolsView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.navigateBack();
        }
    }

    public class UpdateHttpSocksButtonStateCommand extends ViewCommand<NeededToolsView> {
        /**
         * A public final field keeps the argument fixed from queueing until replay.
         */
        public final boolean httpSocksEnabled;

        /**
         * Package-private constructor: only code in this package, such as the outer methods,
         * creates these commands.
         */
        UpdateHttpSocksButtonStateCommand(boolean httpSocksEnabled) {
            super("updateHttpSocksButtonState", OneExecutionStateStrategy.class);
            this.httpSocksEnabled = httpSocksEnabled;
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.updateHttpSocksButtonState(this.httpSocksEnabled);
        }
    }

    public class UpdateSerialCableButtonStateCommand extends ViewCommand<NeededToolsView> {
        /**
         * Holds the flag captured when updateSerialCableButtonState was called.
         */
        public final boolean serialCableEnabled;

        UpdateSerialCableButtonStateCommand(boolean serialCableEnabled) {
            super("updateSerialCableButtonState", OneExecutionStateStrategy.class);
            this.serialCableEnabled = serialCableEnabled;
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.updateSerialCableButtonState(this.serialCableEnabled);
        }
    }

    public class SendNeededToolsInfoCommand extends ViewCommand<NeededToolsView> {
        /**
         * Holds the caller's reference, not a copy.
         */
        public final IntroductoryOfferSurvey.NeededTools tools;

        SendNeededToolsInfoCommand(IntroductoryOfferSurvey.NeededTools tools) {
            super("sendCheckedNeededToolsInfo", OneExecutionStateStrategy.class);
            this.tools = tools;
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.sendCheckedNeededToolsInfo(this.tools);
        }
    }

    public class UpdateFido2KeysButtonStateCommand extends ViewCommand<NeededToolsView> {
        /**
         * Receives the value passed to updateFIDO2KeysButtonState as checked.
         */
        public final boolean fido2KeysEnabled;

        UpdateFido2KeysButtonStateCommand(boolean fido2KeysEnabled) {
            super("updateFIDO2KeysButtonState", OneExecutionStateStrategy.class);
            this.fido2KeysEnabled = fido2KeysEnabled;
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.updateFIDO2KeysButtonState(this.fido2KeysEnabled);
        }
    }

    public class UpdateJumpHostsButtonStateCommand extends ViewCommand<NeededToolsView> {
        /**
         * Receives the value passed to updateJumpHostsButtonState.
         */
        public final boolean jumpHostsEnabled;

        UpdateJumpHostsButtonStateCommand(boolean jumpHostsEnabled) {
            super("updateJumpHostsButtonState", OneExecutionStateStrategy.class);
            this.jumpHostsEnabled = jumpHostsEnabled;
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.updateJumpHostsButtonState(this.jumpHostsEnabled);
        }
    }

    public class UpdateAgentForwardingButtonStateCommand extends ViewCommand<NeededToolsView> {
        /**
         * Receives the value passed to updateAgentForwardingButtonState.
         */
        public final boolean agentForwardingEnabled;

        UpdateAgentForwardingButtonStateCommand(boolean agentForwardingEnabled) {
            super("updateAgentForwardingButtonState", OneExecutionStateStrategy.class);
            this.agentForwardingEnabled = agentForwardingEnabled;
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.updateAgentForwardingButtonState(this.agentForwardingEnabled);
        }
    }

    public class UpdateSshCertificatesButtonStateCommand extends ViewCommand<NeededToolsView> {
        /**
         * Receives the value passed to updateSshCertificatesButtonState.
         */
        public final boolean sshCertificatesEnabled;

        UpdateSshCertificatesButtonStateCommand(boolean sshCertificatesEnabled) {
            super("updateSshCertificatesButtonState", OneExecutionStateStrategy.class);
            this.sshCertificatesEnabled = sshCertificatesEnabled;
        }

        public void apply(NeededToolsView mvpView) {
            mvpView.updateSshCertificatesButtonState(this.sshCertificatesEnabled);
        }
    }
}
