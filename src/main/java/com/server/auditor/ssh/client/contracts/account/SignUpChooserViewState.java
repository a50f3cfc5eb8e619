/*
 * Relays every SignUpChooserContract call through the Moxy command queue: each method builds a
 * command holding its arguments, records it, calls every attached view directly, then calls
 * afterApply so the strategy can drop it. Only initView, setActionBarVisible and
 * setupSetupTeamTitle use AddToEndSingleStrategy and are replayed to each newly attached view; all
 * the others, progress included, run on a view once. A call made while no view is attached is
 * still queued, because recording comes before the view check.
 */
package com.server.auditor.ssh.client.contracts.account;

import android.content.Intent;
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for SignUpChooserContract: records each command, delivers it to the attached views and
 * replays the kept ones to a view that attaches later.
 */
public class SignUpChooserViewState extends MvpViewState<SignUpChooserContract> implements SignUpChooserContract {

    //region commands
    public class InitViewCommand extends ViewCommand<SignUpChooserContract> {
        InitViewCommand() {
            // AddToEndSingleStrategy: a newer InitViewCommand replaces the older one, so each
            // attaching view runs initView exactly once, however many times the presenter called
            // it.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Queued before the view check, so a call made while no view is attached is not lost.
        viewCommands.beforeApply(command);

        // With no view, return without afterApply; the command waits in the queue and is applied
        // when a view attaches.
        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.initView();
        }

        // For AddToEndSingleStrategy the command is kept here, which is what makes it replay after
        // the view is recreated.
        viewCommands.afterApply(command);
    }

    public class NavigateBackCommand extends ViewCommand<SignUpChooserContract> {
        NavigateBackCommand() {
            // One-shot: applied once and then dropped, so a view recreated after the back
            // navigation is not sent back again.
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.navigateBack();
        }
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    public class FinishActivityCommand extends ViewCommand<SignUpChooserContract> {
        FinishActivityCommand() {
            // One-shot; if called while detached, it still reaches the next attached view once,
            // then leaves the queue.
            super("finishActivity", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.finishActivity();
        }
    }

    @Override
    public void finishActivity() {
        FinishActivityCommand command = new FinishActivityCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.finishActivity();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSignUpPasswordCommand extends ViewCommand<SignUpChooserContract> {
        /**
         * The four arguments are stored as final fields; the values the presenter passed are the
         * ones a delayed replay uses.
         */
        public final int welcomeSrcScreen;
        public final FirebaseSingleSignOnAuthentication token;
        public final boolean isNewTerms;
        public final boolean isGoogleFlow;

        NavigateToSignUpPasswordCommand(int welcomeSrcScreen, FirebaseSingleSignOnAuthentication token, boolean isNewTerms, boolean isGoogleFlow) {
            // Does not replace an earlier navigation command; if several navigations are queued
            // while detached, each runs on attach in call order.
            super("navigateToSignUpPassword", OneExecutionStateStrategy.class);
            this.welcomeSrcScreen = welcomeSrcScreen;
            this.token = token;
            this.isNewTerms = isNewTerms;
            this.isGoogleFlow = isGoogleFlow;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.navigateToSignUpPassword(welcomeSrcScreen, token, isNewTerms, isGoogleFlow);
        }
    }

    @Override
    public void navigateToSignUpPassword(int welcomeSrcScreen, FirebaseSingleSignOnAuthentication token, boolean isNewTerms, boolean isGoogleFlow) {
        NavigateToSignUpPasswordCommand command = new NavigateToSignUpPasswordCommand(welcomeSrcScreen, token, isNewTerms, isGoogleFlow);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.navigateToSignUpPassword(welcomeSrcScreen, token, isNewTerms, isGoogleFlow);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSignUpEmailCommand extends ViewCommand<SignUpChooserContract> {
        public final int welcomeSrcScreen;
        public final boolean isNewTerms;
        public final boolean isGoogleFlow;

        NavigateToSignUpEmailCommand(int welcomeSrcScreen, boolean isNewTerms, boolean isGoogleFlow) {
            // One-shot like the other navigations; the three values go to the view unchanged.
            super("navigateToSignUpEmail", OneExecutionStateStrategy.class);
            this.welcomeSrcScreen = welcomeSrcScreen;
            this.isNewTerms = isNewTerms;
            this.isGoogleFlow = isGoogleFlow;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.navigateToSignUpEmail(welcomeSrcScreen, isNewTerms, isGoogleFlow);
        }
    }

    @Override
    public void navigateToSignUpEmail(int welcomeSrcScreen, boolean isNewTerms, boolean isGoogleFlow) {
        NavigateToSignUpEmailCommand command = new NavigateToSignUpEmailCommand(welcomeSrcScreen, isNewTerms, isGoogleFlow);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.navigateToSignUpEmail(welcomeSrcScreen, isNewTerms, isGoogleFlow);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSignInChooserCommand extends ViewCommand<SignUpChooserContract> {
        public final int welcomeSrcScreen;
        public final boolean isNewTerms;
        public final boolean isGoogleFlow;

        NavigateToSignInChooserCommand(int welcomeSrcScreen, boolean isNewTerms, boolean isGoogleFlow) {
            // Separate from NavigateToSignUpEmailCommand, so queuing one never removes the other,
            // even with the same arguments.
            super("navigateToSignInChooser", OneExecutionStateStrategy.class);
            this.welcomeSrcScreen = welcomeSrcScreen;
            this.isNewTerms = isNewTerms;
            this.isGoogleFlow = isGoogleFlow;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.navigateToSignInChooser(welcomeSrcScreen, isNewTerms, isGoogleFlow);
        }
    }

    @Override
    public void navigateToSignInChooser(int welcomeSrcScreen, boolean isNewTerms, boolean isGoogleFlow) {
        NavigateToSignInChooserCommand command = new NavigateToSignInChooserCommand(welcomeSrcScreen, isNewTerms, isGoogleFlow);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.navigateToSignInChooser(welcomeSrcScreen, isNewTerms, isGoogleFlow);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToTermiusVaultCommand extends ViewCommand<SignUpChooserContract> {
        /**
         * The token is held by the command until it is applied; with no view attached, that lasts
         * until the next attach.
         */
        public final FirebaseSingleSignOnAuthentication firebaseSsoToken;

        NavigateToTermiusVaultCommand(FirebaseSingleSignOnAuthentication firebaseSsoToken) {
            super("navigateToTermiusVault", OneExecutionStateStrategy.class);
            this.firebaseSsoToken = firebaseSsoToken;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.navigateToTermiusVault(firebaseSsoToken);
        }
    }

    @Override
    public void navigateToTermiusVault(FirebaseSingleSignOnAuthentication firebaseSsoToken) {
        NavigateToTermiusVaultCommand command = new NavigateToTermiusVaultCommand(firebaseSsoToken);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            // Every attached view receives the same token object.
            view.navigateToTermiusVault(firebaseSsoToken);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToTermsOfServiceCommand extends ViewCommand<SignUpChooserContract> {
        NavigateToTermsOfServiceCommand() {
            // One-shot: a reattached view is not sent to the terms page again.
            super("navigateToTermsOfService", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.navigateToTermsOfService();
        }
    }

    @Override
    public void navigateToTermsOfService() {
        NavigateToTermsOfServiceCommand command = new NavigateToTermsOfServiceCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.navigateToTermsOfService();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToPrivacyPolicyCommand extends ViewCommand<SignUpChooserContract> {
        NavigateToPrivacyPolicyCommand() {
            // One-shot, the same as the terms-of-service navigation.
            super("navigateToPrivacyPolicy", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.navigateToPrivacyPolicy();
        }
    }

    @Override
    public void navigateToPrivacyPolicy() {
        NavigateToPrivacyPolicyCommand command = new NavigateToPrivacyPolicyCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.navigateToPrivacyPolicy();
        }

        viewCommands.afterApply(command);
    }

    public class OpenAppleSignInCommand extends ViewCommand<SignUpChooserContract> {
        OpenAppleSignInCommand() {
            // Runs on one view attach only; if it was called while detached, it fires as soon as a
            // view attaches.
            super("openAppleSignIn", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.openAppleSignIn();
        }
    }

    @Override
    public void openAppleSignIn() {
        OpenAppleSignInCommand command = new OpenAppleSignInCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.openAppleSignIn();
        }

        viewCommands.afterApply(command);
    }

    public class SignOutGoogleCommand extends ViewCommand<SignUpChooserContract> {
        SignOutGoogleCommand() {
            // One-shot; a call made before any view attaches is still delivered once on attach,
            // not dropped.
            super("signOutGoogle", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.signOutGoogle();
        }
    }

    @Override
    public void signOutGoogle() {
        SignOutGoogleCommand command = new SignOutGoogleCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.signOutGoogle();
        }

        viewCommands.afterApply(command);
    }

    public class InitializeGoogleSignInCommand extends ViewCommand<SignUpChooserContract> {
        InitializeGoogleSignInCommand() {
            // Although it sets something up, this is one-shot, unlike initView: a view recreated
            // after it ran does not get initializeGoogleSignIn again from the queue.
            super("initializeGoogleSignIn", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.initializeGoogleSignIn();
        }
    }

    @Override
    public void initializeGoogleSignIn() {
        InitializeGoogleSignInCommand command = new InitializeGoogleSignInCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.initializeGoogleSignIn();
        }

        viewCommands.afterApply(command);
    }

    public class ProceedOnboardingCommand extends ViewCommand<SignUpChooserContract> {
        ProceedOnboardingCommand() {
            // One-shot; it is delivered to the first view that attaches after the call and to no
            // later one.
            super("proceedOnboarding", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.proceedOnboarding();
        }
    }

    @Override
    public void proceedOnboarding() {
        ProceedOnboardingCommand command = new ProceedOnboardingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.proceedOnboarding();
        }

        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<SignUpChooserContract> {
        public final String message;

        ShowMessageCommand(String message) {
            // Each message is its own queued entry: three messages sent while detached are
            // delivered in order on attach, then removed.
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.showMessage(message);
        }
    }

    @Override
    public void showMessage(String message) {
        ShowMessageCommand command = new ShowMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            // Every attached view gets the same string; none is held back for views that attach
            // later.
            view.showMessage(message);
        }

        viewCommands.afterApply(command);
    }

    public class OnGoogleAccountReadyCommand extends ViewCommand<SignUpChooserContract> {
        OnGoogleAccountReadyCommand() {
            // One-shot, so a view recreated later is not told again that the account is ready.
            super("onGoogleAccountReady", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.onGoogleAccountReady();
        }
    }

    @Override
    public void onGoogleAccountReady() {
        OnGoogleAccountReadyCommand command = new OnGoogleAccountReadyCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.onGoogleAccountReady();
        }

        viewCommands.afterApply(command);
    }

    public class HandleGoogleSignInIntentCommand extends ViewCommand<SignUpChooserContract> {
        /**
         * The Intent is stored, not read, so whatever it holds is passed on unchanged when the
         * command is applied.
         */
        public final Intent data;

        HandleGoogleSignInIntentCommand(Intent data) {
            // One-shot; the stored Intent is released from the queue once afterApply removes the
            // command.
            super("handleGoogleSignInIntent", OneExecutionStateStrategy.class);
            this.data = data;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.handleGoogleSignInIntent(data);
        }
    }

    @Override
    public void handleGoogleSignInIntent(Intent data) {
        HandleGoogleSignInIntentCommand command = new HandleGoogleSignInIntentCommand(data);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.handleGoogleSignInIntent(data);
        }

        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<SignUpChooserContract> {
        ShowProgressCommand() {
            // Progress is one-shot here, unlike the e-mail step. Example: showProgress runs with a
            // view attached, then the view is recreated; the command was removed in afterApply, so
            // the new view starts without that call until the presenter makes it again.
            super("showProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<SignUpChooserContract> {
        HideProgressCommand() {
            // If showProgress and hideProgress are both called while detached, both replay in call
            // order on attach, so the hide call is applied last.
            super("hideProgress", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public class ShowInternetAvailableToastCommand extends ViewCommand<SignUpChooserContract> {
        ShowInternetAvailableToastCommand() {
            // One-shot; the toast call is not replayed on later attaches.
            super("showInternetAvailableToast", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.showInternetAvailableToast();
        }
    }

    @Override
    public void showInternetAvailableToast() {
        ShowInternetAvailableToastCommand command = new ShowInternetAvailableToastCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.showInternetAvailableToast();
        }

        viewCommands.afterApply(command);
    }

    public class ShowUnexpectedErrorCommand extends ViewCommand<SignUpChooserContract> {
        ShowUnexpectedErrorCommand() {
            // One-shot; each call is delivered once, and calls made while detached replay in
            // order.
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.showUnexpectedError();
        }
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand command = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.showUnexpectedError();
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<SignUpChooserContract> {
        public final String error;

        ShowErrorCommand(String error) {
            // Each error string is a separate entry; an earlier ShowErrorCommand is not replaced
            // by a newer one.
            super("showError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.showError(error);
        }
    }

    @Override
    public void showError(String error) {
        ShowErrorCommand command = new ShowErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.showError(error);
        }

        viewCommands.afterApply(command);
    }

    public class SetActionBarVisibleCommand extends ViewCommand<SignUpChooserContract> {
        /**
         * Carried as given; the view decides what the flag means.
         */
        public final boolean isNextScreen;

        SetActionBarVisibleCommand(boolean isNextScreen) {
            // Example: setActionBarVisible(true) then setActionBarVisible(false) leave only the
            // false command in the queue, so every later attach applies false.
            super("setActionBarVisible", AddToEndSingleStrategy.class);
            this.isNextScreen = isNextScreen;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.setActionBarVisible(isNextScreen);
        }
    }

    @Override
    public void setActionBarVisible(boolean isNextScreen) {
        SetActionBarVisibleCommand command = new SetActionBarVisibleCommand(isNextScreen);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            // Applied now; the command is also kept so that views attaching later receive the same
            // value.
            view.setActionBarVisible(isNextScreen);
        }

        viewCommands.afterApply(command);
    }

    public class ShowThrottledMessageCommand extends ViewCommand<SignUpChooserContract> {
        /**
         * Fixed at the moment of the call; nothing here recounts it.
         */
        public final int remainingSeconds;

        ShowThrottledMessageCommand(int remainingSeconds) {
            // Example: showThrottledMessage(30) is issued while detached and a view attaches 10
            // seconds later; the view still receives 30, since the command holds the original
            // number.
            super("showThrottledMessage", OneExecutionStateStrategy.class);
            this.remainingSeconds = remainingSeconds;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.showThrottledMessage(remainingSeconds);
        }
    }

    @Override
    public void showThrottledMessage(int remainingSeconds) {
        ShowThrottledMessageCommand command = new ShowThrottledMessageCommand(remainingSeconds);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            view.showThrottledMessage(remainingSeconds);
        }

        viewCommands.afterApply(command);
    }

    public class SetupSetupTeamTitleCommand extends ViewCommand<SignUpChooserContract> {
        /**
         * Carried as given; only the last value stays queued.
         */
        public final int openedScreenId;

        SetupSetupTeamTitleCommand(int openedScreenId) {
            // Kept and replaced like setActionBarVisible: only the last openedScreenId is
            // reapplied on each attach.
            super("setupSetupTeamTitle", AddToEndSingleStrategy.class);
            this.openedScreenId = openedScreenId;
        }

        @Override
        public void apply(SignUpChooserContract view) {
            view.setupSetupTeamTitle(openedScreenId);
        }
    }

    @Override
    public void setupSetupTeamTitle(int openedScreenId) {
        SetupSetupTeamTitleCommand command = new SetupSetupTeamTitleCommand(openedScreenId);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignUpChooserContract view : views) {
            // Each attached view gets the id now; the command stays queued for views that attach
            // later.
            view.setupSetupTeamTitle(openedScreenId);
        }

        viewCommands.afterApply(command);
    }

    //endregion
}
