/*
 * Lists the terminal screen commands, on top of BaseFlowView, for connection status, keep-alive,
 * the keyboard, the menu, font size, title, clearing the screen and resetting the session.
 */
package com.server.auditor.ssh.client.contracts;

public interface TerminalSettingsView extends BaseFlowView {

    void showConnecting();

    void showConnected();

    void showError();

    void hideProgress();

    void setKeepAlive(boolean enabled);

    void showKeyboard();

    void hideKeyboard();

    void showMenu();

    void showFontSize(int fontSize);

    void clearScreen();

    void showTitle(String title);

    void resetSession();

}
