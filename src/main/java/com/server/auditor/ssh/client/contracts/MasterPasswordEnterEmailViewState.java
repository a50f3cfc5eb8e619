/*
 * Stands between the presenter and the e-mail step's views. Each interface method wraps its
 * arguments in a ViewCommand, queues it with beforeApply, and calls every attached view at once;
 * afterApply follows only if a view was present. A view that attaches later receives the queued
 * commands through each command's apply. Screen state such as setup, the e-mail, its error and the
 * progress indicator uses AddToEndSingle and is replayed. Focus, keyboard, notices, errors shown
 * once, navigation and URLs use OneExecution, so a returning view does not act on them again.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.help.HelpArticle;
import com.server.auditor.ssh.client.models.account.AuthenticationModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for MasterPasswordEnterEmailView: records each command, delivers it to the attached views and
 * replays the kept ones to a view that attaches later.
 */
public class MasterPasswordEnterEmailViewState extends MvpViewState<MasterPasswordEnterEmailView> implements MasterPasswordEnterEmailView {

    //region commands
    public class InitViewCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        InitViewCommand() {
            // Setup is kept, so a view recreated after a configuration change is initialised again
            // by replay before later state commands are applied.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        // Queueing comes first, so even with no view the command reaches a future view.
        viewCommands.beforeApply(command);

        // With no view attached, the direct calls and afterApply are both skipped, and the command
        // waits in the queue.
        if (hasNotView())
            return;

        // Every attached view gets the same call with the same argument.
        for (MasterPasswordEnterEmailView view : views) {
            view.initView();
        }

        // afterApply lets the strategy tidy the queue once the command has run; for the
        // one-execution commands in this class, this is where they stop being replayed.
        viewCommands.afterApply(command);
    }

    public class SetEmailCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        public final String email;

        SetEmailCommand(String email) {
            // Only the newest e-mail stays queued. Calling setEmail with one address and then
            // another leaves just the second, so a recreated view shows the last value sent.
            super("setEmail", AddToEndSingleStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.setEmail(email);
        }
    }

    @Override
    public void setEmail(String email) {
        // The command holds the same e-mail that is passed to the live views, so replay and the
        // direct call agree.
        SetEmailCommand command = new SetEmailCommand(email);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.setEmail(email);
        }

        viewCommands.afterApply(command);
    }

    public class FocusEmailInputCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        FocusEmailInputCommand() {
            // Focus is requested once; a view that attaches again does not steal focus or reopen
            // the keyboard through replay.
            super("focusEmailInput", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.focusEmailInput();
        }
    }

    @Override
    public void focusEmailInput() {
        FocusEmailInputCommand command = new FocusEmailInputCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.focusEmailInput();
        }

        viewCommands.afterApply(command);
    }

    public class ShowEmailVerificationNoticeCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        ShowEmailVerificationNoticeCommand() {
            // The verification notice is shown once and not repeated when the view is rebuilt.
            super("showEmailVerificationNotice", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.showEmailVerificationNotice();
        }
    }

    @Override
    public void showEmailVerificationNotice() {
        ShowEmailVerificationNoticeCommand command = new ShowEmailVerificationNoticeCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.showEmailVerificationNotice();
        }

        viewCommands.afterApply(command);
    }

    public class SetEmailErrorCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        public final HelpArticle error;

        SetEmailErrorCommand(HelpArticle error) {
            // The latest error stays queued and is shown again on a recreated view; a newer
            // setEmailError replaces the older one.
            super("setEmailError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.setEmailError(error);
        }
    }

    @Override
    public void setEmailError(HelpArticle error) {
        SetEmailErrorCommand command = new SetEmailErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.setEmailError(error);
        }

        viewCommands.afterApply(command);
    }

    public class HideKeyboardCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        HideKeyboardCommand() {
            // Hiding the keyboard is a one-time action with no lasting state to restore.
            super("hideKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.hideKeyboard();
        }
    }

    @Override
    public void hideKeyboard() {
        HideKeyboardCommand command = new HideKeyboardCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.hideKeyboard();
        }

        viewCommands.afterApply(command);
    }

    public class ProceedWithAuthenticationCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        public final AuthenticationModel authentication;

        ProceedWithAuthenticationCommand(AuthenticationModel authentication) {
            // Proceeding is delivered once, so coming back to the screen does not start
            // authentication a second time. If it is issued with no view attached, it waits and
            // runs on the next attach.
            super("proceedWithAuthentication", OneExecutionStateStrategy.class);
            this.authentication = authentication;
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.proceedWithAuthentication(authentication);
        }
    }

    @Override
    public void proceedWithAuthentication(AuthenticationModel authentication) {
        // The model object is kept in the command, so a delayed delivery hands over the same
        // instance.
        ProceedWithAuthenticationCommand command = new ProceedWithAuthenticationCommand(authentication);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.proceedWithAuthentication(authentication);
        }

        viewCommands.afterApply(command);
    }

    public class ShowProgressCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        ShowProgressCommand() {
            // Progress is kept so that a recreated view still shows it while a request is running.
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.showProgress();
        }
    }

    @Override
    public void showProgress() {
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    public class HideProgressCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        HideProgressCommand() {
            // showProgress and hideProgress are separate command classes, each kept once. After
            // show and then hide, the queue holds both, and replay ends with progress hidden.
            // After hide and then show, the order flips and replay ends with it shown.
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    public class ShowEnterpriseSsoErrorCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        ShowEnterpriseSsoErrorCommand() {
            // SSO errors are shown once and are not raised again when the view is rebuilt.
            super("showEnterpriseSsoError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.showEnterpriseSsoError();
        }
    }

    @Override
    public void showEnterpriseSsoError() {
        ShowEnterpriseSsoErrorCommand command = new ShowEnterpriseSsoErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.showEnterpriseSsoError();
        }

        viewCommands.afterApply(command);
    }

    public class ShowEnterpriseSsoDisabledCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        ShowEnterpriseSsoDisabledCommand() {
            // The disabled notice runs once, like the other SSO outcomes.
            super("showEnterpriseSsoDisabled", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.showEnterpriseSsoDisabled();
        }
    }

    @Override
    public void showEnterpriseSsoDisabled() {
        ShowEnterpriseSsoDisabledCommand command = new ShowEnterpriseSsoDisabledCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.showEnterpriseSsoDisabled();
        }

        viewCommands.afterApply(command);
    }

    public class ShowEnterpriseSsoNotConfiguredCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        ShowEnterpriseSsoNotConfiguredCommand() {
            // The not-configured notice runs once as well.
            super("showEnterpriseSsoNotConfigured", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.showEnterpriseSsoNotConfigured();
        }
    }

    @Override
    public void showEnterpriseSsoNotConfigured() {
        ShowEnterpriseSsoNotConfiguredCommand command = new ShowEnterpriseSsoNotConfiguredCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.showEnterpriseSsoNotConfigured();
        }

        viewCommands.afterApply(command);
    }

    public class ShowNetworkErrorCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        ShowNetworkErrorCommand() {
            // Network errors run once, so a view that returns does not see a stale failure.
            super("showNetworkError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.showNetworkError();
        }
    }

    @Override
    public void showNetworkError() {
        ShowNetworkErrorCommand command = new ShowNetworkErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.showNetworkError();
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorMessageCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        public final String message;

        ShowErrorMessageCommand(String message) {
            // The text is carried as given; showErrorMessageResource below carries a resource id
            // instead.
            super("showErrorMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.showErrorMessage(message);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        ShowErrorMessageCommand command = new ShowErrorMessageCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.showErrorMessage(message);
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorMessageResourceCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        public final int messageId;

        ShowErrorMessageResourceCommand(int messageId) {
            // Only the int id is stored, and the view resolves it when the command runs.
            super("showErrorMessageResource", OneExecutionStateStrategy.class);
            this.messageId = messageId;
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.showErrorMessageResource(messageId);
        }
    }

    @Override
    public void showErrorMessageResource(int messageId) {
        ShowErrorMessageResourceCommand command = new ShowErrorMessageResourceCommand(messageId);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.showErrorMessageResource(messageId);
        }

        viewCommands.afterApply(command);
    }

    public class OpenSsoLoginCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        OpenSsoLoginCommand() {
            // Opening SSO login runs once, so re-attaching the screen does not launch it again.
            super("openSsoLogin", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.openSsoLogin();
        }
    }

    @Override
    public void openSsoLogin() {
        OpenSsoLoginCommand command = new OpenSsoLoginCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.openSsoLogin();
        }

        viewCommands.afterApply(command);
    }

    public class OpenUrlCommand extends ViewCommand<MasterPasswordEnterEmailView> {
        public final String url;

        OpenUrlCommand(String url) {
            // Opening a URL runs once, which keeps a returning view from reopening the same page.
            super("openUrl", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(MasterPasswordEnterEmailView view) {
            view.openUrl(url);
        }
    }

    @Override
    public void openUrl(String url) {
        OpenUrlCommand command = new OpenUrlCommand(url);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (MasterPasswordEnterEmailView view : views) {
            view.openUrl(url);
        }

        viewCommands.afterApply(command);
    }

    //endregion
}
