/*
 * Moxy view calls to initialize a screen and to navigate back, close or forward.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface ProNavigationView extends MvpView {

    void initView();

    void navigateBack();

    void closeFlow();

    void navigateToProDeactivatedScreen();

    void navigateToRequestExtensionScreen();

}
