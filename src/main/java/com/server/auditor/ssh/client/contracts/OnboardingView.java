/*
 * Declares the screen operations an onboarding presenter can call on its view, on top of those
 * inherited from ProgressOutcomeView. These cover page moves and navigation, loading and progress
 * display, messages and field errors, and enabling or showing controls.
 */
package com.server.auditor.ssh.client.contracts;

public interface OnboardingView extends ProgressOutcomeView {

    void showWelcome();
    void navigateToFeatures();
    void setPageIndex(int index);
    void finishOnboarding();

    /**
     * Loading can be driven by showLoading and hideLoading or by setLoading, so an implementation
     * has to keep both forms in agreement.
     */
    void showLoading();
    void hideLoading();
    void showMessage(String message);

    void setSkipButtonEnabled(boolean b);
    void showTitleText(String s);
    void navigateBack();
    void navigateToSignUp();
    void showEmailError(String emailError);
    void showPasswordError(String passwordError);
    void showErrorDialog(String title, String message);
    void setCurrentPage(int page);
    void setLoading(boolean loading);
    void setContinueEnabled(boolean enabled);
    void showSuccess();
    void showSignIn();
    void navigateToNext();
    void showSkipDialog();
    void navigateToMain();

    void showTitle(String title);
    void setCheckBoxChecked(boolean checked);
    void setSwitchEnabled(boolean enabled);
    void setSkipVisible(boolean show);
    void setProgressVisible(boolean show);
}
