/*
 * Every call is wrapped in a command and given to viewCommands before the attached views get it,
 * so a view attaching later is replayed what it missed. Each command's strategy decides what stays
 * queued: showBuckets keeps only its newest call, while bucket selection and closing are delivered
 * once and then dropped. With no view attached the call is only queued, and afterApply is skipped.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.models.HostBucketWrapper;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state of the S3 bucket list: each call is recorded, then forwarded to attached views.
 */
public class AwsBucketsListViewState extends MvpViewState<AwsBucketsListView> implements AwsBucketsListView {

    @Override
    public void showBuckets(List<HostBucketWrapper> bucketsArrayList) {
        ShowBucketsCommand command = new ShowBucketsCommand(bucketsArrayList);
        // beforeApply lets the strategy queue the command first; AddToEndSingle drops any earlier
        // showBuckets, so a reattached view gets only the newest list.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so a one-shot command stays queued and runs once when a
        // view attaches.
        if (hasNotView()) {
            return;
        }

        for (AwsBucketsListView view : views) {
            view.showBuckets(bucketsArrayList);
        }

        viewCommands.afterApply(command);
    }

    public class ShowBucketsCommand extends ViewCommand<AwsBucketsListView> {
        public final List<HostBucketWrapper> bucketsArrayList;

        ShowBucketsCommand(List<HostBucketWrapper> bucketsArrayList) {
            super("showBuckets", AddToEndSingleStrategy.class);
            this.bucketsArrayList = bucketsArrayList;
        }

        @Override
        public void apply(AwsBucketsListView view) {
            view.showBuckets(bucketsArrayList);
        }
    }

    @Override
    public void onBucketSelected(HostBucketWrapper hostBucketWrapper) {
        OnBucketSelectedCommand command = new OnBucketSelectedCommand(hostBucketWrapper);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsBucketsListView view : views) {
            view.onBucketSelected(hostBucketWrapper);
        }

        viewCommands.afterApply(command);
    }

    public class OnBucketSelectedCommand extends ViewCommand<AwsBucketsListView> {
        public final HostBucketWrapper hostBucketWrapper;

        OnBucketSelectedCommand(HostBucketWrapper hostBucketWrapper) {
            // One-shot: it is removed after delivery, so a recreated view is not told the bucket
            // was selected again.
            super("onBucketSelected", OneExecutionStateStrategy.class);
            this.hostBucketWrapper = hostBucketWrapper;
        }

        @Override
        public void apply(AwsBucketsListView view) {
            view.onBucketSelected(hostBucketWrapper);
        }
    }

    @Override
    public void closeScreen() {
        CloseScreenCommand command = new CloseScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsBucketsListView view : views) {
            view.closeScreen();
        }

        viewCommands.afterApply(command);
    }

    public class CloseScreenCommand extends ViewCommand<AwsBucketsListView> {
        CloseScreenCommand() {
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AwsBucketsListView view) {
            view.closeScreen();
        }
    }
}
