/*
 * Lists the commands a Moxy presenter sends to the offer survey screen. They switch the survey,
 * offer, skip, next and back controls, show progress and loading, and show the result.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface OfferSurveyView extends MvpView {
    void setSurveyEnabled(boolean enabled);

    void setDeviceOptionChecked(boolean blocked);

    void setOfferVisible(boolean visible);

    void setSkipVisible(boolean visible);

    void showSurveyResult();

    void showLoading();

    void hideLoading();

    /**
     * Takes the device-management choice defined by IntroductoryOfferSurvey and shows it.
     */
    void showDeviceChoice(IntroductoryOfferSurvey.ManageDevices manageDevices);

    void setNextEnabled(boolean enabled);

    void setBackEnabled(boolean enabled);

    void setProgressVisible(boolean visible);
}
