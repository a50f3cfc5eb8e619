/*
 * Each contract method has its own inner ViewCommand class just above it, and the method builds
 * that command and runs it through the same four steps. Two strategies split the commands. Screen
 * state uses AddToEndSingleStrategy, which keeps only the newest command of each kind; this covers
 * set-up, the continue and logout flags, username, loading visibility and the password error.
 * Navigation, dialogs, keyboard changes and messages use OneExecutionStateStrategy and leave the
 * queue once a view has run them.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.help.HelpArticle;
import com.server.auditor.ssh.client.models.account.EmailAuthentication;
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view state for UnlockYourTermiusVaultContract: records each command, delivers it to the attached views and
 * replays the kept ones to a view that attaches later.
 */
public class UnlockYourTermiusVaultViewState extends MvpViewState<UnlockYourTermiusVaultContract> implements UnlockYourTermiusVaultContract {

    //region commands
    public class SetupViewsCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        /**
         * Kept after delivery, so a view that attaches again runs setupViews again when the queue
         * replays.
         */
        SetupViewsCommand() {
            super("setupViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.setupViews();
        }
    }

    /**
     * Recording comes before the view check. With no view attached, the command waits in the queue
     * and is applied on attach, and afterApply is skipped because nothing has run it yet. With
     * views attached, each one gets the call directly, in the order of the views collection.
     */
    @Override
    public void setupViews() {
        SetupViewsCommand command = new SetupViewsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.setupViews();
        }

        // afterApply lets the strategy act after delivery: kept commands stay for later views, and
        // one-time commands are removed here. Every method below repeats these four steps.
        viewCommands.afterApply(command);
    }

    public class NavigateBackCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        /**
         * One-time: a back navigation queued while detached runs on the next attach and is then
         * dropped, so a later reattach never navigates back again.
         */
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.navigateBack();
        }
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    public class ShowAuthResponseCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final AuthResponseModel authResponseModel;

        ShowAuthResponseCommand(AuthResponseModel authResponseModel) {
            // One-time; the response model is held by reference in the queued command until a view
            // receives it, and leaves the queue with the command.
            super("showAuthResponse", OneExecutionStateStrategy.class);
            this.authResponseModel = authResponseModel;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showAuthResponse(authResponseModel);
        }
    }

    @Override
    public void showAuthResponse(AuthResponseModel authResponseModel) {
        // Each attached view receives the same AuthResponseModel instance.
        ShowAuthResponseCommand command = new ShowAuthResponseCommand(authResponseModel);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showAuthResponse(authResponseModel);
        }

        viewCommands.afterApply(command);
    }

    public class ShowEmailAuthenticationCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final EmailAuthentication emailAuthentication;
        public final String encodedPassword;

        ShowEmailAuthenticationCommand(EmailAuthentication emailAuthentication, String encodedPassword) {
            // encodedPassword sits in a public field of the queued command, so it stays reachable
            // from the queue until a view runs the command and afterApply removes it.
            super("showEmailAuthentication", OneExecutionStateStrategy.class);
            this.emailAuthentication = emailAuthentication;
            this.encodedPassword = encodedPassword;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showEmailAuthentication(emailAuthentication, encodedPassword);
        }
    }

    @Override
    public void showEmailAuthentication(EmailAuthentication emailAuthentication, String encodedPassword) {
        ShowEmailAuthenticationCommand command = new ShowEmailAuthenticationCommand(emailAuthentication, encodedPassword);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showEmailAuthentication(emailAuthentication, encodedPassword);
        }

        viewCommands.afterApply(command);
    }

    public class OpenUnlockConfirmationCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        OpenUnlockConfirmationCommand() {
            // One-time, so once a view has opened the confirmation, a reattaching view does not
            // open it again unless the presenter calls again.
            super("openUnlockConfirmation", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.openUnlockConfirmation();
        }
    }

    @Override
    public void openUnlockConfirmation() {
        OpenUnlockConfirmationCommand command = new OpenUnlockConfirmationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.openUnlockConfirmation();
        }

        viewCommands.afterApply(command);
    }

    public class ClearPasswordFieldCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        ClearPasswordFieldCommand() {
            // One-time, so a recreated view does not have its password field cleared again; input
            // typed after the first delivery is left alone.
            super("clearPasswordField", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.clearPasswordField();
        }
    }

    @Override
    public void clearPasswordField() {
        ClearPasswordFieldCommand command = new ClearPasswordFieldCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.clearPasswordField();
        }

        viewCommands.afterApply(command);
    }

    public class FinishWithResultCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        FinishWithResultCommand() {
            // If called while detached, finishing waits for the next attach; the command is then
            // dropped, so a view that attaches after that is not finished by it.
            super("finishWithResult", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.finishWithResult();
        }
    }

    @Override
    public void finishWithResult() {
        FinishWithResultCommand command = new FinishWithResultCommand();
        // Each call queues its own one-time command, so two calls made while detached both run on
        // attach.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.finishWithResult();
        }

        viewCommands.afterApply(command);
    }

    public class ShowPasswordKeyboardCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        ShowPasswordKeyboardCommand() {
            // Showing and hiding the keyboard are separate one-time kinds. If both are called
            // while detached, both wait and run in call order on attach, so the later call decides
            // the final keyboard state.
            super("showPasswordKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showPasswordKeyboard();
        }
    }

    @Override
    public void showPasswordKeyboard() {
        ShowPasswordKeyboardCommand command = new ShowPasswordKeyboardCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showPasswordKeyboard();
        }

        viewCommands.afterApply(command);
    }

    public class HidePasswordKeyboardCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        HidePasswordKeyboardCommand() {
            super("hidePasswordKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.hidePasswordKeyboard();
        }
    }

    @Override
    public void hidePasswordKeyboard() {
        HidePasswordKeyboardCommand command = new HidePasswordKeyboardCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.hidePasswordKeyboard();
        }

        viewCommands.afterApply(command);
    }

    public class SetContinueEnabledCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final boolean isEnabled;

        SetContinueEnabledCommand(boolean isEnabled) {
            // Kept, newest wins: setContinueEnabled(false) then setContinueEnabled(true) while
            // detached leaves only the true command, so an attaching view gets a single call with
            // true.
            super("setContinueEnabled", AddToEndSingleStrategy.class);
            this.isEnabled = isEnabled;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.setContinueEnabled(isEnabled);
        }
    }

    @Override
    public void setContinueEnabled(boolean isEnabled) {
        // A call with the value already kept still replaces the kept command rather than being
        // skipped, and is still forwarded to attached views.
        SetContinueEnabledCommand command = new SetContinueEnabledCommand(isEnabled);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.setContinueEnabled(isEnabled);
        }

        viewCommands.afterApply(command);
    }

    public class SetLogoutButtonVisibleCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final boolean isVisible;

        SetLogoutButtonVisibleCommand(boolean isVisible) {
            // Same rule: only the last visibility is replayed, so a reattached view shows or hides
            // the logout button as last set.
            super("setLogoutButtonVisible", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.setLogoutButtonVisible(isVisible);
        }
    }

    @Override
    public void setLogoutButtonVisible(boolean isVisible) {
        SetLogoutButtonVisibleCommand command = new SetLogoutButtonVisibleCommand(isVisible);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.setLogoutButtonVisible(isVisible);
        }

        viewCommands.afterApply(command);
    }

    public class SetUsernameCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final String username;

        SetUsernameCommand(String username) {
            // Kept, so the username is refilled on every attach without the presenter calling
            // again; whatever value is passed, null included, is stored and replayed as given.
            super("setUsername", AddToEndSingleStrategy.class);
            this.username = username;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.setUsername(username);
        }
    }

    @Override
    public void setUsername(String username) {
        SetUsernameCommand command = new SetUsernameCommand(username);
        // Recording first means the newest username is kept even when no view is attached to
        // receive it now.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.setUsername(username);
        }

        viewCommands.afterApply(command);
    }

    public class ShowUnexpectedErrorCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        ShowUnexpectedErrorCommand() {
            // One-time, so the unexpected-error notice is shown once and not again when the view
            // reattaches.
            super("showUnexpectedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showUnexpectedError();
        }
    }

    @Override
    public void showUnexpectedError() {
        ShowUnexpectedErrorCommand command = new ShowUnexpectedErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showUnexpectedError();
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorDialogCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final Integer errorMessage;

        ShowErrorDialogCommand(Integer errorMessage) {
            // The boxed Integer lets null be queued and forwarded unchanged; the dialog is
            // delivered once and then dropped.
            super("showErrorDialog", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showErrorDialog(errorMessage);
        }
    }

    @Override
    public void showErrorDialog(Integer errorMessage) {
        ShowErrorDialogCommand command = new ShowErrorDialogCommand(errorMessage);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showErrorDialog(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    public class ShowMessageCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final String errorMessage;

        ShowMessageCommand(String errorMessage) {
            // The string is carried as given and delivered once; a reattached view does not show
            // it again.
            super("showMessage", OneExecutionStateStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showMessage(errorMessage);
        }
    }

    @Override
    public void showMessage(String errorMessage) {
        ShowMessageCommand command = new ShowMessageCommand(errorMessage);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showMessage(errorMessage);
        }

        viewCommands.afterApply(command);
    }

    public class ShowProcessingDialogCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        ShowProcessingDialogCommand() {
            // Showing and hiding the processing dialog are both one-time, so a view that attaches
            // later receives neither again; if both were queued while detached, they run in call
            // order.
            super("showProcessingDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showProcessingDialog();
        }
    }

    @Override
    public void showProcessingDialog() {
        ShowProcessingDialogCommand command = new ShowProcessingDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showProcessingDialog();
        }

        viewCommands.afterApply(command);
    }

    public class HideProcessingDialogCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        HideProcessingDialogCommand() {
            super("hideProcessingDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.hideProcessingDialog();
        }
    }

    @Override
    public void hideProcessingDialog() {
        // Hiding while no view is attached still queues the command, so the next view runs hide
        // even if it never received the show.
        HideProcessingDialogCommand command = new HideProcessingDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.hideProcessingDialog();
        }

        viewCommands.afterApply(command);
    }

    public class ShowLoadingCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        ShowLoadingCommand() {
            // Unlike setLoadingVisible, this call is not kept, so a view attaching after delivery
            // gets only the last setLoadingVisible value and not this call.
            super("showLoading", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showLoading();
        }
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    public class SetLoadingVisibleCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final boolean isVisible;

        SetLoadingVisibleCommand(boolean isVisible) {
            super("setLoadingVisible", AddToEndSingleStrategy.class);
            // Kept, newest wins: true then false leaves only false for the next view to attach.
            this.isVisible = isVisible;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.setLoadingVisible(isVisible);
        }
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        SetLoadingVisibleCommand command = new SetLoadingVisibleCommand(isVisible);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.setLoadingVisible(isVisible);
        }

        viewCommands.afterApply(command);
    }

    public class ShowInternetAvailableMessageCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        ShowInternetAvailableMessageCommand() {
            // One-time notice; it is not replayed when the view reattaches.
            super("showInternetAvailableMessage", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showInternetAvailableMessage();
        }
    }

    @Override
    public void showInternetAvailableMessage() {
        ShowInternetAvailableMessageCommand command = new ShowInternetAvailableMessageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showInternetAvailableMessage();
        }

        viewCommands.afterApply(command);
    }

    public class ShowPasswordErrorCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final HelpArticle error;

        ShowPasswordErrorCommand(HelpArticle error) {
            // Kept, unlike the other error calls, so the last password error is reapplied on each
            // attach. A later call replaces it, and passing null queues a null error rather than
            // removing the kept one.
            super("showPasswordError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showPasswordError(error);
        }
    }

    @Override
    public void showPasswordError(HelpArticle error) {
        // Recorded before the view check, so a password error set while detached is applied when
        // the next view attaches.
        ShowPasswordErrorCommand command = new ShowPasswordErrorCommand(error);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showPasswordError(error);
        }

        viewCommands.afterApply(command);
    }

    public class ShowResetPasswordDialogCommand extends ViewCommand<UnlockYourTermiusVaultContract> {
        public final String email;

        ShowResetPasswordDialogCommand(String email) {
            // One-time; the email is carried in the command, and the dialog opens once per call.
            super("showResetPasswordDialog", OneExecutionStateStrategy.class);
            this.email = email;
        }

        @Override
        public void apply(UnlockYourTermiusVaultContract view) {
            view.showResetPasswordDialog(email);
        }
    }

    @Override
    public void showResetPasswordDialog(String email) {
        ShowResetPasswordDialogCommand command = new ShowResetPasswordDialogCommand(email);
        // With no view attached, the dialog request waits and opens on the next attach.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (UnlockYourTermiusVaultContract view : views) {
            view.showResetPasswordDialog(email);
        }

        // Reached only when at least one view received the call, so a request queued while
        // detached stays until a view attaches.
        viewCommands.afterApply(command);
    }

    //endregion
}
