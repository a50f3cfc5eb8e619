package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/**
 * Contract for choosing needed tools; each tool's checkbox has its own setter, so the presenter
 * keeps each flag's state.
 */
public interface NeededToolsView extends MvpView {
    void sendCheckedNeededToolsInfo(IntroductoryOfferSurvey.NeededTools tools);
    void initView();
    void updateSerialCableButtonState(boolean enabled);
    void updateFIDO2KeysButtonState(boolean checked);
    void updateJumpHostsButtonState(boolean checked);
    void updateAgentForwardingButtonState(boolean checked);
    void updateSshCertificatesButtonState(boolean checked);
    void navigateBack();
    void updateHttpSocksButtonState(boolean enabled);
}
