/*
 * Moxy view contract that a presenter calls to set up the view, toggle the continue button, select
 * or deselect an app usage type, and advance the survey.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface IntroductoryOfferSurveyView extends MvpView {
    void initView();

    void updateContinueButtonState(boolean isEnabled);

    void selectAppUsageType(IntroductoryOfferSurvey.AppUsageType appUsageType);
    void navigateToNextSurveyStage();
    void deselectAppUsageType(IntroductoryOfferSurvey.AppUsageType appUsageType);
}
