/*
 * Each call on this screen's view becomes a command, is given to viewCommands and is then passed
 * to every attached view, so a view that attaches later is brought up to date from the queue.
 * Commands with AddToEndSingleStrategy keep only their newest call, so form values, loading and
 * menu state, and field errors survive a view being recreated. Commands with
 * OneExecutionStateStrategy, used for navigation, popups, the picker and the network and general
 * errors, are delivered once and then dropped. While no view is attached, a call is only queued
 * and afterApply is skipped.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.models.HostBucketWrapper;
import java.util.List;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Moxy view state of the S3 credentials screen: each call is recorded, then forwarded to attached views.
 */
public class AwsCredentialsViewState extends MvpViewState<AwsCredentialsContract> implements AwsCredentialsContract {

    @Override
    public void initView() {
        // initView is queued like a value, so each newly attached view runs it on attach, and
        // calling it again replaces the queued copy instead of adding another.
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        // Every method below returns early in the same way; skipping afterApply while detached is
        // what keeps a one-shot command queued until a view can show it.
        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<AwsCredentialsContract> {
        InitViewCommand() {
            // The name given to super identifies the command; under AddToEndSingle a new call
            // replaces the earlier queued copy of the same command.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.initView();
        }
    }

    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand command = new ShowNetworkErrorCommand();
        // A network error raised while no view is attached waits in the queue and appears once on
        // the next view; a view recreated after that does not show it again.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.showNetworkError();
        }

        viewCommands.afterApply(command);
    }

    public class ShowNetworkErrorCommand extends ViewCommand<AwsCredentialsContract> {
        ShowNetworkErrorCommand() {
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.showNetworkError();
        }
    }

    @Override
    public void setLoadingVisibility(boolean value) {
        // E.g. true then false sent while the screen is detached leave only false queued, so the
        // returning view shows the spinner hidden.
        SetLoadingVisibilityCommand command = new SetLoadingVisibilityCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.setLoadingVisibility(value);
        }

        viewCommands.afterApply(command);
    }

    public class SetLoadingVisibilityCommand extends ViewCommand<AwsCredentialsContract> {
        public final boolean value;

        SetLoadingVisibilityCommand(boolean value) {
            super("setLoadingVisibility", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.setLoadingVisibility(value);
        }
    }

    @Override
    public void setMenuButtonVisibility(boolean value) {
        // Follows the same newest-wins rule as loading: a recreated view gets the menu button's
        // last requested visibility.
        SetMenuButtonVisibilityCommand command = new SetMenuButtonVisibilityCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.setMenuButtonVisibility(value);
        }

        viewCommands.afterApply(command);
    }

    public class SetMenuButtonVisibilityCommand extends ViewCommand<AwsCredentialsContract> {
        public final boolean value;

        SetMenuButtonVisibilityCommand(boolean value) {
            super("setMenuButtonVisibility", AddToEndSingleStrategy.class);
            this.value = value;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.setMenuButtonVisibility(value);
        }
    }

    @Override
    public void setRegion(String region) {
        // The region, secret token, access key and bucket setters each keep their newest value, so
        // a recreated form is refilled with what the presenter last set, not with every value in
        // between.
        SetRegionCommand command = new SetRegionCommand(region);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.setRegion(region);
        }

        viewCommands.afterApply(command);
    }

    public class SetRegionCommand extends ViewCommand<AwsCredentialsContract> {
        public final String region;

        SetRegionCommand(String region) {
            super("setRegion", AddToEndSingleStrategy.class);
            this.region = region;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.setRegion(region);
        }
    }

    @Override
    public void setSecretTokenValue(String secretTokenValue) {
        // Each field has its own command class, so setting the token never replaces the queued
        // access key or region.
        SetSecretTokenValueCommand command = new SetSecretTokenValueCommand(secretTokenValue);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.setSecretTokenValue(secretTokenValue);
        }

        viewCommands.afterApply(command);
    }

    public class SetSecretTokenValueCommand extends ViewCommand<AwsCredentialsContract> {
        public final String secretTokenValue;

        SetSecretTokenValueCommand(String secretTokenValue) {
            super("setSecretTokenValue", AddToEndSingleStrategy.class);
            this.secretTokenValue = secretTokenValue;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.setSecretTokenValue(secretTokenValue);
        }
    }

    @Override
    public void setAccessKeyValue(String accessKeyValue) {
        SetAccessKeyValueCommand command = new SetAccessKeyValueCommand(accessKeyValue);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.setAccessKeyValue(accessKeyValue);
        }

        viewCommands.afterApply(command);
    }

    public class SetAccessKeyValueCommand extends ViewCommand<AwsCredentialsContract> {
        public final String accessKeyValue;

        SetAccessKeyValueCommand(String accessKeyValue) {
            super("setAccessKeyValue", AddToEndSingleStrategy.class);
            this.accessKeyValue = accessKeyValue;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.setAccessKeyValue(accessKeyValue);
        }
    }

    @Override
    public void setSpecificBucket(String specificBucket) {
        SetSpecificBucketCommand command = new SetSpecificBucketCommand(specificBucket);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.setSpecificBucket(specificBucket);
        }

        viewCommands.afterApply(command);
    }

    public class SetSpecificBucketCommand extends ViewCommand<AwsCredentialsContract> {
        public final String specificBucket;

        SetSpecificBucketCommand(String specificBucket) {
            super("setSpecificBucket", AddToEndSingleStrategy.class);
            this.specificBucket = specificBucket;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.setSpecificBucket(specificBucket);
        }
    }

    @Override
    public void navigateToBucketsList(List<HostBucketWrapper> buckets) {
        // Navigation is one-shot: the list travels in the command, is delivered once and is not
        // replayed to a recreated view, which would otherwise open the bucket list twice.
        NavigateToBucketsListCommand command = new NavigateToBucketsListCommand(buckets);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.navigateToBucketsList(buckets);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToBucketsListCommand extends ViewCommand<AwsCredentialsContract> {
        public final List<HostBucketWrapper> buckets;

        NavigateToBucketsListCommand(List<HostBucketWrapper> buckets) {
            super("navigateToBucketsList", OneExecutionStateStrategy.class);
            this.buckets = buckets;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.navigateToBucketsList(buckets);
        }
    }

    @Override
    public void finishWithSelectedHost(HostBucketWrapper hostBucketWrapper) {
        // Also one-shot; once a view has handled the chosen bucket, the command is dropped.
        FinishWithSelectedHostCommand command = new FinishWithSelectedHostCommand(hostBucketWrapper);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.finishWithSelectedHost(hostBucketWrapper);
        }

        viewCommands.afterApply(command);
    }

    public class FinishWithSelectedHostCommand extends ViewCommand<AwsCredentialsContract> {
        public final HostBucketWrapper hostBucketWrapper;

        FinishWithSelectedHostCommand(HostBucketWrapper hostBucketWrapper) {
            super("finishWithSelectedHost", OneExecutionStateStrategy.class);
            this.hostBucketWrapper = hostBucketWrapper;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.finishWithSelectedHost(hostBucketWrapper);
        }
    }

    @Override
    public void showPopupMenu() {
        // The popup menu opens once per call; recreating the view afterwards does not reopen it
        // from the queue.
        ShowPopupMenuCommand command = new ShowPopupMenuCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.showPopupMenu();
        }

        viewCommands.afterApply(command);
    }

    public class ShowPopupMenuCommand extends ViewCommand<AwsCredentialsContract> {
        ShowPopupMenuCommand() {
            super("showPopupMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.showPopupMenu();
        }
    }

    @Override
    public void navigateBack() {
        // Dropped after one delivery, so a view attached later is not sent back a second time.
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateBackCommand extends ViewCommand<AwsCredentialsContract> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.navigateBack();
        }
    }

    @Override
    public void showAccessKeyError(String errorMessage) {
        // Field errors persist: the latest access-key error is replayed to a recreated view until
        // another showAccessKeyError call replaces it.
        ShowAccessKeyErrorCommand command = new ShowAccessKeyErrorCommand(errorMessage);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.showAccessKeyError(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    public class ShowAccessKeyErrorCommand extends ViewCommand<AwsCredentialsContract> {
        public final String errorMessage;

        ShowAccessKeyErrorCommand(String errorMessage) {
            super("showAccessKeyError", AddToEndSingleStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.showAccessKeyError(errorMessage);
        }
    }

    @Override
    public void showSpecificBucketError(String errorMessage) {
        // The bucket field's error has its own command, so an access-key error and a bucket error
        // can both be queued at once.
        ShowSpecificBucketErrorCommand command = new ShowSpecificBucketErrorCommand(errorMessage);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.showSpecificBucketError(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    public class ShowSpecificBucketErrorCommand extends ViewCommand<AwsCredentialsContract> {
        public final String errorMessage;

        ShowSpecificBucketErrorCommand(String errorMessage) {
            super("showSpecificBucketError", AddToEndSingleStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.showSpecificBucketError(errorMessage);
        }
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Unlike the field errors, a general message is one-shot: it is shown once and not
        // replayed.
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(errorMessage);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.showErrorMessage(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorMessageCommand extends ViewCommand<AwsCredentialsContract> {
        public final String errorMessage;

        ShowErrorMessageCommand(String errorMessage) {
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.showErrorMessage(errorMessage);
        }
    }

    @Override
    public void showRegionPicker() {
        // The region picker opens once per call; a view recreated later is not told to open it
        // again.
        ShowRegionPickerCommand command = new ShowRegionPickerCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (AwsCredentialsContract view : views) {
            view.showRegionPicker();
        }

        viewCommands.afterApply(command);
    }

    public class ShowRegionPickerCommand extends ViewCommand<AwsCredentialsContract> {
        ShowRegionPickerCommand() {
            super("showRegionPicker", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AwsCredentialsContract view) {
            view.showRegionPicker();
        }
    }
}
