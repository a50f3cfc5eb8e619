/*
 * Declares the calls the welcome carousel screen receives: set-up, the slide list, moving to a
 * page, the proceed button's state, the dot indicators, and the move to the sign-up chooser.
 * Because it extends MvpView, these calls reach the screen through a Moxy view state.
 */
package com.server.auditor.ssh.client.contracts.account;

import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter;

import java.util.List;

import moxy.MvpView;

/**
 * Contract of the welcome carousel, driven by WelcomeScreenPresenter through WelcomeViewState.
 */
public interface WelcomeScreenContract extends MvpView {

    void initView();

    void updateProceedButtonType(WelcomeScreenPresenter.NextButtonState type);

    void updateTabDotsVisibility(boolean visible);

    void navigateToSignUpChooserScreen(int skippedPageNumbers, boolean showLoginBtn, boolean showSkipBtn);

    void initWelcomeSlider(List<Integer> slides);

    void finishNotInitiated();

    void slideToPage(int pageNumber, boolean enteredBySwipe);
}
