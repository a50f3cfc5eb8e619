/*
 * Moxy view calls to initialize and to open a team presence screen.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface TeamPresenceNavigationView extends MvpView {

    void initView();

    void navigateToTeamPresenceScreen();

}
