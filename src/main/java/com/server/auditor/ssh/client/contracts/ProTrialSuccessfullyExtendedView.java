/*
 * Implementers receive the trial's new end date as a Calendar through initView; the other two
 * calls carry no data.
 */
package com.server.auditor.ssh.client.contracts;

import java.util.Calendar;

import moxy.MvpView;

/**
 * Moxy view for the screen shown once the Pro trial is extended: the new end date, confetti, close; backed by ConfettiViewState.
 */
public interface ProTrialSuccessfullyExtendedView extends MvpView {
    void initView(Calendar date);

    void playConfettiAnimation();

    void closeFlow();
}
