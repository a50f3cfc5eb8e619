/*
 * Lists the set-up call and the two ways off the pre-survey screen: back, or on to the survey.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/**
 * Moxy view for the screen shown before the survey; backed by SurveyEntryViewState.
 */
public interface IntroductoryOfferBeforeSurveyView extends MvpView {
    void initView();

    void navigateBack();

    void navigateToSurveyScreen();
}
