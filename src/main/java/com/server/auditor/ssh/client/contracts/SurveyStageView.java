/*
 * Contract for one survey stage: progress and continue-button state, skip and retry buttons,
 * loader, app-usage errors, and navigation between stages or home.
 */
package com.server.auditor.ssh.client.contracts;

public interface SurveyStageView extends BaseFlowView {
    void setProgress(int progress);
    void setContinueEnabled(boolean enabled);
    void showSkipButton();
    void showRetryButton();
    void showSurveyStart();
    void navigateBack();
    void navigateToNextStage();
    void showLoader();
    void hideLoader();
    void showAppUsageError(String error);
    void navigateToHome();
    void finishSurvey();
}
