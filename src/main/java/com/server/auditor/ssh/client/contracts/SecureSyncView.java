/*
 * Commands for the secure sync screen: description and info visibility, checkbox, progress, button
 * and sync enabled states, init, and going back.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface SecureSyncView extends MvpView {
    void showDescription();
    void showSecureSyncInfo();
    void hideSecureSyncInfo();
    void initView();
    void setCheckboxChecked(boolean checked);
    void navigateBack();

    void setProgressVisible(boolean visible);
    void setButtonEnabled(boolean enabled);
    void setSyncEnabled(boolean enabled);
}
