/*
 * Moxy view calls to show an offer, its count or a grant, and to close the flow with a result
 * code.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface IntroductoryOfferView extends MvpView {

    void initView();

    void showOfferCount(Integer count);

    void closeFlowWithResult(int resultCode);

    void showOfferScreen();

    void showOfferGranted(IntroductoryOfferGranted granted);
}
