/*
 * Implements WelcomeScreenContract as a Moxy view state for a welcome slider screen. It turns each
 * presenter call into a queued command and forwards it to every attached view. Each method passes
 * its command through viewCommands.beforeApply before checking for views. It returns early when no
 * view is attached, so the command waits for replay; otherwise it calls the views and then
 * afterApply. Slider setup and initView use AddToEndSingleStrategy, so only their latest call is
 * kept for a re-attaching view. The button, dots, navigation, finish and paging calls use
 * OneExecutionStateStrategy and are dropped once delivered.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class WelcomeViewState extends MvpViewState<WelcomeScreenContract> implements WelcomeScreenContract {

    //region commands
    public class InitViewCommand extends ViewCommand<WelcomeScreenContract> {

        InitViewCommand() {
            // Keeps only the most recent queued initView, so replay does not initialise a view
            // repeatedly.
            super("initView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(WelcomeScreenContract view) {
            view.initView();
        }
    }

    @Override
    public void initView() {
        InitViewCommand command = new InitViewCommand();
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (WelcomeScreenContract view : views) {
            view.initView();
        }

        viewCommands.afterApply(command);
    }


    public class UpdateProceedButtonTypeCommand extends ViewCommand<WelcomeScreenContract> {

        /**
         * Stored so that a view attaching after the call still receives the button state the
         * presenter chose.
         */
        public final WelcomeScreenPresenter.NextButtonState proceedButtonType;

        UpdateProceedButtonTypeCommand(WelcomeScreenPresenter.NextButtonState proceedButtonType) {
            // A one-execution command is delivered once and not re-applied when a view is
            // recreated. A later view therefore gets this button state only if no view was
            // attached at call time.
            super("updateProceedButtonType", OneExecutionStateStrategy.class);
            this.proceedButtonType = proceedButtonType;
        }

        @Override
        public void apply(WelcomeScreenContract view) {
            view.updateProceedButtonType(proceedButtonType);
        }
    }

    @Override
    public void updateProceedButtonType(WelcomeScreenPresenter.NextButtonState type) {
        UpdateProceedButtonTypeCommand command = new UpdateProceedButtonTypeCommand(type);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (WelcomeScreenContract view : views) {
            view.updateProceedButtonType(type);
        }

        viewCommands.afterApply(command);
    }


    public class UpdateTabDotsVisibilityCommand extends ViewCommand<WelcomeScreenContract> {

        public final boolean visible;

        UpdateTabDotsVisibilityCommand(boolean visible) {
            super("updateTabDotsVisibility", OneExecutionStateStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(WelcomeScreenContract view) {
            view.updateTabDotsVisibility(visible);
        }
    }

    @Override
    public void updateTabDotsVisibility(boolean visible) {
        UpdateTabDotsVisibilityCommand command = new UpdateTabDotsVisibilityCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (WelcomeScreenContract view : views) {
            view.updateTabDotsVisibility(visible);
        }

        viewCommands.afterApply(command);
    }


    public class NavigateToSignUpChooserCommand extends ViewCommand<WelcomeScreenContract> {

        public final int page;
        public final boolean showSkip;
        public final boolean showLogin;

        /**
         * The second and third arguments are filled by position: the caller passes showLoginBtn
         * into showSkip and showSkipBtn into showLogin. The apply method hands them back in the
         * same positions, so a replay calls the view with the same argument order as the direct
         * call.
         */
        NavigateToSignUpChooserCommand(int page, boolean showSkip, boolean showLogin) {
            super("navigateToSignUpChooserScreen", OneExecutionStateStrategy.class);
            this.page = page;
            this.showSkip = showSkip;
            this.showLogin = showLogin;
        }

        @Override
        public void apply(WelcomeScreenContract view) {
            view.navigateToSignUpChooserScreen(page, showSkip, showLogin);
        }
    }

    @Override
    public void navigateToSignUpChooserScreen(int skippedPageNumbers, boolean showLoginBtn, boolean showSkipBtn) {
        NavigateToSignUpChooserCommand command = new NavigateToSignUpChooserCommand(skippedPageNumbers,
                showLoginBtn, showSkipBtn);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (WelcomeScreenContract view : views) {
            view.navigateToSignUpChooserScreen(skippedPageNumbers, showLoginBtn, showSkipBtn);
        }

        viewCommands.afterApply(command);
    }


    public class InitWelcomeSliderCommand extends ViewCommand<WelcomeScreenContract> {

        public final List<Integer> slides;

        InitWelcomeSliderCommand(List<Integer> slides) {
            // AddToEndSingleStrategy keeps only the latest slider setup, so a view attaching later
            // is built from the last list passed, not from every one.
            super("initWelcomeSlider", AddToEndSingleStrategy.class);
            // The list reference is kept as given, so any changes the caller makes to that list
            // before replay are what the view receives.
            this.slides = slides;
        }

        @Override
        public void apply(WelcomeScreenContract view) {
            view.initWelcomeSlider(slides);
        }
    }

    @Override
    public void initWelcomeSlider(List<Integer> slides) {
        InitWelcomeSliderCommand command = new InitWelcomeSliderCommand(slides);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (WelcomeScreenContract view : views) {
            view.initWelcomeSlider(slides);
        }

        viewCommands.afterApply(command);
    }


    public class FinishNotInitiatedCommand extends ViewCommand<WelcomeScreenContract> {

        FinishNotInitiatedCommand() {
            super("finishNotInitiated", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(WelcomeScreenContract view) {
            view.finishNotInitiated();
        }
    }

    @Override
    public void finishNotInitiated() {
        FinishNotInitiatedCommand command = new FinishNotInitiatedCommand();
        // Recorded before the view check, so a finish requested while detached still reaches the
        // next attached view once.
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (WelcomeScreenContract view : views) {
            view.finishNotInitiated();
        }

        viewCommands.afterApply(command);
    }

    public class SlideToPageCommand extends ViewCommand<WelcomeScreenContract> {

        public final int page;
        public final boolean animated;

        /**
         * The caller's enteredBySwipe value goes into the field named animated and is passed back
         * to slideToPage in that position, so a replay matches the direct call.
         */
        SlideToPageCommand(int page, boolean animated) {
            super("slideToPage", OneExecutionStateStrategy.class);
            this.page = page;
            this.animated = animated;
        }

        @Override
        public void apply(WelcomeScreenContract view) {
            view.slideToPage(page, animated);
        }
    }

    @Override
    public void slideToPage(int pageNumber, boolean enteredBySwipe) {
        SlideToPageCommand command = new SlideToPageCommand(pageNumber, enteredBySwipe);
        viewCommands.beforeApply(command);

        if (hasNotView())
            return;

        for (WelcomeScreenContract view : views) {
            view.slideToPage(pageNumber, enteredBySwipe);
        }

        // Removes this one-execution command after the attached views have run it, so it is not
        // replayed.
        viewCommands.afterApply(command);
    }

    //endregion
}
