/*
 * Relays every SignInEnterEmailView call through the Moxy command queue: a command object captures
 * the arguments, the queue records it, each attached view is called directly, and afterApply lets
 * the strategy drop one-shot commands. State calls (start state, set-up, error, progress, e-mail
 * input) use AddToEndSingleStrategy and are replayed to each newly attached view; keyboard, SSO
 * error and navigations use OneExecutionStateStrategy and reach a view once. The queue entry must
 * come before the view check, or a call made while detached would be lost.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.help.HelpArticle;
import com.server.auditor.ssh.client.models.account.EmailAuthentication;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for SignInEnterEmailView: records each command, delivers it to the attached views and
 * replays the kept ones to a view that attaches later.
 */
public class SignInEnterEmailViewState extends MvpViewState<SignInEnterEmailView> implements SignInEnterEmailView {

    //region commands
    public class LoadStartStateCommand extends ViewCommand<SignInEnterEmailView> {
        LoadStartStateCommand() {
            // AddToEndSingleStrategy drops any earlier LoadStartStateCommand and appends this one,
            // so a reattached view gets the start state once, at its place among the other kept
            // commands.
            super("loadStartState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.loadStartState();
        }
    }

    @Override
    public void loadStartState() {
        LoadStartStateCommand command = new LoadStartStateCommand();
        // Recording before the view check is what keeps a call made while no view is attached.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so even a one-shot command stays queued until a view
        // attaches and runs it.
        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.loadStartState();
        }

        // For AddToEndSingleStrategy this removes nothing; the command stays for replay.
        viewCommands.afterApply(command);
    }

    public class InitViewCommand extends ViewCommand<SignInEnterEmailView> {
        InitViewCommand() {
            // Replayed like loadStartState, once per attach, at its own position in the queue.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }

    public class SetEmailErrorCommand extends ViewCommand<SignInEnterEmailView> {
        /**
         * Held for as long as the command is kept, so the last article passed is what a reattached
         * view receives.
         */
        public final HelpArticle error;

        SetEmailErrorCommand(HelpArticle error) {
            // Replaces only an earlier SetEmailErrorCommand, not HideEmailErrorCommand. Example:
            // setEmailError(a), hideEmailError(), setEmailError(b) leaves the queue as hide,
            // set(b); replay hides and then sets b, so the error is visible. setEmailError(a) then
            // hideEmailError() replays as set(a), hide, and ends hidden.
            super("setEmailError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.setEmailError(error);
        }
    }

    @Override
    public void setEmailError(HelpArticle error) {
        SetEmailErrorCommand command = new SetEmailErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.setEmailError(error);
        }

        viewCommands.afterApply(command);
    }

    public class HideEmailErrorCommand extends ViewCommand<SignInEnterEmailView> {
        HideEmailErrorCommand() {
            // Kept beside the last SetEmailErrorCommand; whichever of the two was called last sits
            // later in the queue and decides what a replay leaves on screen.
            super("hideEmailError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.hideEmailError();
        }
    }

    @Override
    public void hideEmailError() {
        HideEmailErrorCommand command = new HideEmailErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.hideEmailError();
        }

        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<SignInEnterEmailView> {
        ShowProgressCommand() {
            // Show and hide are separate commands, each kept once. Example: showProgress,
            // hideProgress, showProgress gives the queue hide, show, so a reattached view ends
            // with progress shown; stopping after hideProgress gives show, hide and ends hidden.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<SignInEnterEmailView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public class HideKeyboardCommand extends ViewCommand<SignInEnterEmailView> {
        HideKeyboardCommand() {
            // OneExecutionStateStrategy runs this once and removes it in afterApply; a view that
            // attaches later is not asked to hide the keyboard again.
            super("hideKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.hideKeyboard();
        }
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.hideKeyboard();
        }

        viewCommands.afterApply(command);
    }

    public class ShowSsoErrorCommand extends ViewCommand<SignInEnterEmailView> {
        ShowSsoErrorCommand() {
            // One-shot like hideKeyboard: if raised while detached, it appears once on the next
            // attach and is not repeated on later attaches.
            super("showSsoError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.showSsoError();
        }
    }

    @Override
    public void showSsoError() {
        ShowSsoErrorCommand command = new ShowSsoErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.showSsoError();
        }

        viewCommands.afterApply(command);
    }

    public class ShowEmailInputCommand extends ViewCommand<SignInEnterEmailView> {
        ShowEmailInputCommand() {
            // Kept and replayed, so a recreated view gets the e-mail input again without a new
            // call.
            super("showEmailInput", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.showEmailInput();
        }
    }

    @Override
    public void showEmailInput() {
        ShowEmailInputCommand command = new ShowEmailInputCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.showEmailInput();
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToEmailSignInCommand extends ViewCommand<SignInEnterEmailView> {
        /**
         * Captured when the call is made; if no view is attached, the command and this
         * authentication stay queued until a view takes the navigation.
         */
        public final EmailAuthentication authentication;

        NavigateToEmailSignInCommand(EmailAuthentication authentication) {
            // Navigation runs once; two navigation calls made while detached are both queued and
            // replayed in call order.
            super("navigateToEmailSignIn", OneExecutionStateStrategy.class);
            this.authentication = authentication;
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.navigateToEmailSignIn(authentication);
        }
    }

    @Override
    public void navigateToEmailSignIn(EmailAuthentication authentication) {
        NavigateToEmailSignInCommand command = new NavigateToEmailSignInCommand(authentication);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.navigateToEmailSignIn(authentication);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSignInCommand extends ViewCommand<SignInEnterEmailView> {
        /**
         * The four arguments are stored in final fields, so a delayed replay passes exactly what
         * the presenter gave.
         */
        public final int flowType;
        public final EmailAuthentication authentication;
        public final boolean isNewUser;
        public final boolean isSsoAllowed;

        NavigateToSignInCommand(int flowType, EmailAuthentication authentication, boolean isNewUser, boolean isSsoAllowed) {
            super("navigateToSignIn", OneExecutionStateStrategy.class);
            this.flowType = flowType;
            this.authentication = authentication;
            this.isNewUser = isNewUser;
            this.isSsoAllowed = isSsoAllowed;
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.navigateToSignIn(flowType, authentication, isNewUser, isSsoAllowed);
        }
    }

    @Override
    public void navigateToSignIn(int flowType, EmailAuthentication authentication, boolean isNewUser, boolean isSsoAllowed) {
        NavigateToSignInCommand command = new NavigateToSignInCommand(flowType, authentication, isNewUser, isSsoAllowed);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.navigateToSignIn(flowType, authentication, isNewUser, isSsoAllowed);
        }

        viewCommands.afterApply(command);
    }

    public class NavigateToSignUpCommand extends ViewCommand<SignInEnterEmailView> {
        public final EmailAuthentication authentication;

        NavigateToSignUpCommand(EmailAuthentication authentication) {
            // Same one-shot rule as the other navigations; navigateToSignUp and navigateToSignIn
            // are separate command classes, so neither removes the other from the queue.
            super("navigateToSignUp", OneExecutionStateStrategy.class);
            this.authentication = authentication;
        }

        @Override
        public void apply(SignInEnterEmailView view) {
            view.navigateToSignUp(authentication);
        }
    }

    @Override
    public void navigateToSignUp(EmailAuthentication authentication) {
        NavigateToSignUpCommand command = new NavigateToSignUpCommand(authentication);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (SignInEnterEmailView view : views) {
            view.navigateToSignUp(authentication);
        }

        viewCommands.afterApply(command);
    }

    //endregion
}
