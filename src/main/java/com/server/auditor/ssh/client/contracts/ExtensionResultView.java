/*
 * Outcome contract for a trial-extension request: complete progress, then show success with an end
 * date, rejection, error, or not-allowed.
 */
package com.server.auditor.ssh.client.contracts;

import java.util.Calendar;

import moxy.MvpView;

public interface ExtensionResultView extends MvpView {
    void navigateToExtensionRejectedScreen();

    void initView();

    void closeFlow();

    void navigateToSuccessScreen(Calendar endDate);

    void showExtensionNotAllowedMessage();

    void navigateToErrorScreen();

    void completeProgressView();
}
