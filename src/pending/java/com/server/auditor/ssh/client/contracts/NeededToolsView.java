package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

/**
 * Contract for choosing needed tools; each protocol checkbox has its own setter, so the presenter
 * keeps each flag's state.
 */
public interface NeededToolsView extends MvpView {
    void showNeededTools(IntroductoryOfferSurvey.NeededTools tools);
    void initView();
    void setContinueEnabled(boolean enabled);
    void setSshChecked(boolean checked);
    void setMoshChecked(boolean checked);
    void setTelnetChecked(boolean checked);
    void setRdpChecked(boolean checked);
    void navigateBack();
    void setLoading(boolean loading);
}
