/*
 * Implements SubscriptionPurchaseView as a Moxy view state. Each interface call wraps its
 * arguments in a ViewCommand and hands it to viewCommands.beforeApply, so the command's strategy
 * records it. It then forwards the call to every attached view and finally calls afterApply.
 * Commands built with AddToEndSingleStrategy stay queued and are replayed to any view that
 * attaches later. Commands built with OneExecutionStateStrategy are replayed at most once and
 * dropped after they reach a view. Every method keeps the order beforeApply, view check, delivery,
 * afterApply, so a call made while no view is attached is kept rather than lost.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class LinkGitHubAccountViewState extends MvpViewState<SubscriptionPurchaseView>
        implements SubscriptionPurchaseView {

    @Override
    public void initView() {
        InitViewCommand initViewCommand = new InitViewCommand();
        // Recording the command before the view check is what lets a view that attaches later
        // receive it through replay.
        viewCommands.beforeApply(initViewCommand);

        // With no view attached the method stops here and afterApply is skipped, leaving the
        // queued command to be applied when a view attaches.
        if (hasNotView()) {
            return;
        }

        // Attached views get the call directly rather than through the queue, so they are not sent
        // a second copy by replay.
        for (SubscriptionPurchaseView view : views) {
            view.initView();
        }

        // afterApply lets the strategy react to delivery; for AddToEndSingleStrategy it changes
        // nothing, so initView stays queued for future views.
        viewCommands.afterApply(initViewCommand);
    }

    /**
     * Replays initView; AddToEndSingleStrategy removes an earlier queued command of the same class
     * before adding this one, so repeated initView calls leave a single entry.
     */
    public class InitViewCommand extends ViewCommand<SubscriptionPurchaseView> {

        InitViewCommand() {
            // The tag string is what tag-based strategies match on; AddToEndSingleStrategy matches
            // on the command class instead.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.initView();
        }
    }

    /**
     * The granted offer is delivered once: under OneExecutionStateStrategy the command waits in
     * the queue if no view is attached, is applied to the first view that attaches, and is then
     * removed.
     */
    @Override
    public void showIntroductoryOffer(IntroductoryOfferGranted granted) {
        NavigateToCongratulationsCommand navigateToCongratulationsCommand = new NavigateToCongratulationsCommand(granted);
        viewCommands.beforeApply(navigateToCongratulationsCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.showIntroductoryOffer(granted);
        }

        viewCommands.afterApply(navigateToCongratulationsCommand);
    }

    public class NavigateToCongratulationsCommand extends ViewCommand<SubscriptionPurchaseView> {

        /**
         * Kept on the command so a delayed replay passes the same object the original call
         * received.
         */
        public final IntroductoryOfferGranted granted;

        NavigateToCongratulationsCommand(IntroductoryOfferGranted granted) {
            super("navigateToCongratulationsScreen", OneExecutionStateStrategy.class);
            this.granted = granted;
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.showIntroductoryOffer(granted);
        }
    }

    /**
     * Progress goes through a one-execution command, so a call made while detached reaches the
     * next attached view once and is not repeated on later reattaches.
     */
    @Override
    public void showProgress() {
        NavigateToNetworkErrorCommand navigateToNetworkErrorCommand = new NavigateToNetworkErrorCommand();
        viewCommands.beforeApply(navigateToNetworkErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(navigateToNetworkErrorCommand);
    }

    /**
     * Replays showProgress and carries no arguments.
     */
    public class NavigateToNetworkErrorCommand extends ViewCommand<SubscriptionPurchaseView> {

        NavigateToNetworkErrorCommand() {
            super("navigateToNetworkErrorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.showProgress();
        }
    }

    /**
     * A close requested while no view is attached still reaches the next view, and because the
     * command is removed after delivery, a view recreated afterwards is not closed again.
     */
    @Override
    public void closeScreen() {
        NavigateToErrorCommand navigateToNetworkErrorCommand = new NavigateToErrorCommand();
        viewCommands.beforeApply(navigateToNetworkErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.closeScreen();
        }

        viewCommands.afterApply(navigateToNetworkErrorCommand);
    }

    /**
     * Replays closeScreen and carries no arguments.
     */
    public class NavigateToErrorCommand extends ViewCommand<SubscriptionPurchaseView> {

        NavigateToErrorCommand() {
            super("navigateToErrorScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.closeScreen();
        }
    }

    /**
     * An enabled flag is lasting screen state, so it is replayed on every attach and only the
     * newest value is kept; for example, setButtonEnabled(false) followed by
     * setButtonEnabled(true) leaves one queued command holding true.
     */
    @Override
    public void setButtonEnabled(boolean enabled) {
        SetLinkButtonEnabledCommand setAltButtonStateCommand = new SetLinkButtonEnabledCommand(enabled);
        viewCommands.beforeApply(setAltButtonStateCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.setButtonEnabled(enabled);
        }

        viewCommands.afterApply(setAltButtonStateCommand);
    }

    /**
     * Shares its tag with UpdateLinkButtonStateCommand, but AddToEndSingleStrategy compares
     * command classes, so a queued enabled flag and a queued ProgressButtonState do not replace
     * each other and both are replayed.
     */
    public class SetLinkButtonEnabledCommand extends ViewCommand<SubscriptionPurchaseView> {

        public final boolean enabled;

        SetLinkButtonEnabledCommand(boolean enabled) {
            super("updateLinkGitHubAccountButtonState", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.setButtonEnabled(enabled);
        }
    }

    /**
     * Same replace-and-replay handling as setButtonEnabled: only the latest ProgressButtonState
     * passed here is kept and applied to each view that attaches.
     */
    @Override
    public void setButtonState(ProgressButton.ProgressButtonState state) {
        UpdateLinkButtonStateCommand updateLinkButtonStateCommand = new UpdateLinkButtonStateCommand(state);
        viewCommands.beforeApply(updateLinkButtonStateCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.setButtonState(state);
        }

        viewCommands.afterApply(updateLinkButtonStateCommand);
    }

    public class UpdateLinkButtonStateCommand extends ViewCommand<SubscriptionPurchaseView> {

        public final ProgressButton.ProgressButtonState buttonState;

        UpdateLinkButtonStateCommand(ProgressButton.ProgressButtonState buttonState) {
            super("updateLinkGitHubAccountButtonState", AddToEndSingleStrategy.class);
            this.buttonState = buttonState;
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.setButtonState(buttonState);
        }
    }

    /**
     * Kept as lasting state under AddToEndSingleStrategy; its command shares the tag
     * updateSkipButtonState with UpdateSkipButtonStateCommand and, being a different class, is not
     * replaced by it.
     */
    @Override
    public void setConfirmEnabled(boolean isEnabled) {
        SetSkipButtonEnabledCommand setAltButtonStateCommand = new SetSkipButtonEnabledCommand(isEnabled);
        viewCommands.beforeApply(setAltButtonStateCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.setConfirmEnabled(isEnabled);
        }

        viewCommands.afterApply(setAltButtonStateCommand);
    }

    public class SetSkipButtonEnabledCommand extends ViewCommand<SubscriptionPurchaseView> {

        public final boolean enabled;

        SetSkipButtonEnabledCommand(boolean enabled) {
            super("updateSkipButtonState", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.setConfirmEnabled(enabled);
        }
    }

    /**
     * Only the last state passed here stays queued and is replayed to a newly attached view.
     */
    @Override
    public void setAltButtonState(ProgressButton.ProgressButtonState state) {
        UpdateSkipButtonStateCommand updateSkipButtonStateCommand = new UpdateSkipButtonStateCommand(state);
        viewCommands.beforeApply(updateSkipButtonStateCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.setAltButtonState(state);
        }

        viewCommands.afterApply(updateSkipButtonStateCommand);
    }

    public class UpdateSkipButtonStateCommand extends ViewCommand<SubscriptionPurchaseView> {

        public final ProgressButton.ProgressButtonState buttonState;

        UpdateSkipButtonStateCommand(ProgressButton.ProgressButtonState buttonState) {
            super("updateSkipButtonState", AddToEndSingleStrategy.class);
            this.buttonState = buttonState;
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.setAltButtonState(buttonState);
        }
    }

    /**
     * The success result is a one-time event, so its command is removed after the first view
     * receives it and is not shown again when a view is recreated.
     */
    @Override
    public void showPurchaseSuccess() {
        ShowUnknownErrorCommand showLoadingCommand = new ShowUnknownErrorCommand();
        viewCommands.beforeApply(showLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.showPurchaseSuccess();
        }

        viewCommands.afterApply(showLoadingCommand);
    }

    /**
     * Replays showPurchaseSuccess and carries no arguments.
     */
    public class ShowUnknownErrorCommand extends ViewCommand<SubscriptionPurchaseView> {

        ShowUnknownErrorCommand() {
            super("showUnknownErrorMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.showPurchaseSuccess();
        }
    }

    /**
     * The error is delivered once, like the success result; a view attaching after that delivery
     * does not receive it again.
     */
    @Override
    public void showPurchaseError() {
        ShowAccessDeniedErrorCommand showAccessDeniedErrorCommand = new ShowAccessDeniedErrorCommand();
        viewCommands.beforeApply(showAccessDeniedErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.showPurchaseError();
        }

        viewCommands.afterApply(showAccessDeniedErrorCommand);
    }

    public class ShowAccessDeniedErrorCommand extends ViewCommand<SubscriptionPurchaseView> {

        ShowAccessDeniedErrorCommand() {
            super("showLinkGitHubAccountAccessDeniedErrorMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.showPurchaseError();
        }
    }

    /**
     * The int is captured in CloseFlowWithResultCommand so a delayed delivery passes the same
     * value; the command is one-execution.
     */
    @Override
    public void showErrorResId(int resultCode) {
        CloseFlowWithResultCommand closeFlowWithResultCommand = new CloseFlowWithResultCommand(resultCode);
        viewCommands.beforeApply(closeFlowWithResultCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.showErrorResId(resultCode);
        }

        viewCommands.afterApply(closeFlowWithResultCommand);
    }

    public class CloseFlowWithResultCommand extends ViewCommand<SubscriptionPurchaseView> {

        /**
         * Value handed to showErrorResId when the command is applied after being queued.
         */
        public final int resultCode;

        CloseFlowWithResultCommand(int resultCode) {
            super("closeFlowWithResult", OneExecutionStateStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.showErrorResId(resultCode);
        }
    }

    /**
     * The price string is stored in the command's url field and passed unchanged to showPrice; it
     * is delivered once, so a view that attaches after that delivery is not sent the price again.
     */
    @Override
    public void showPrice(String price) {
        OpenGitHubSiteCommand openGitHubSiteCommand = new OpenGitHubSiteCommand(price);
        viewCommands.beforeApply(openGitHubSiteCommand);

        if (hasNotView()) {
            return;
        }

        for (SubscriptionPurchaseView view : views) {
            view.showPrice(price);
        }

        viewCommands.afterApply(openGitHubSiteCommand);
    }

    public class OpenGitHubSiteCommand extends ViewCommand<SubscriptionPurchaseView> {

        public final String url;

        OpenGitHubSiteCommand(String url) {
            super("openLinkGitHubAccountSitePage", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(SubscriptionPurchaseView viewPro) {
            viewPro.showPrice(url);
        }
    }



}
