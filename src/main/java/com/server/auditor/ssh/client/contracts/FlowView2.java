/*
 * Each survey stage has a pair of calls, one that sets its bar's maximum and one that sets its
 * current value; the navigate methods leave the survey for the error, network error,
 * congratulations or free-for-students screens.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/**
 * Moxy view for the container of the offer survey: a progress bar per stage, a progress dialog
 * while the answers are sent, and the ways out of the survey; backed by FlowViewState2.
 */
public interface FlowView2 extends MvpView {
    void initView();

    void navigateBack();

    void closeFlow();

    void showProgressDialog();

    void hideProgressDialog();

    void navigateToErrorScreen();

    void navigateToNetworkErrorScreen();

    void updateManageDevicesSurveyProgressBar(int progressValue);

    void updateAppUsageSurveyProgressBar(int progressValue);

    void updateNeededToolsSurveyProgressBar(int progressValue);

    void setManageDevicesSurveyProgressBarMaxValue(int maxValue);

    void setAppUsageSurveyProgressBarMaxValue(int maxValue);

    void setNeededToolsSurveyProgressBarMaxValue(int maxValue);

    /**
     * Hands the granted offer on to the congratulations screen.
     */
    void navigateToCongratulationsScreen(IntroductoryOfferGranted introductoryOfferGranted);

    void navigateToFreeForStudentsScreen();
}
