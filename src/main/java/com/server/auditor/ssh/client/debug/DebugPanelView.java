/*
 * Lists the calls the debug panel's presenter makes on its screen: six switch setters and a radio
 * selection that carry a value, five samples that take none, and an initial-state hook that by
 * default does nothing.
 */
package com.server.auditor.ssh.client.debug;

import moxy.MvpView;

/**
 * The developer debug panel: its switches and mode choice show the stored values, and its sample
 * snackbars and dialogs show on request.
 */
public interface DebugPanelView extends MvpView {
    void setDataSharedChecked(boolean isChecked);

    void setDebugFlagChecked(boolean isChecked);

    void setDebugModeChecked(boolean isChecked);

    void setFlagChecked(boolean isChecked);

    void setPresenterFlagChecked(boolean isChecked);

    void setSettingChecked(boolean isChecked);

    void showDialogFragment();

    void showChangingPasswordDialog();

    void showInfoSnackbar();

    void showSuccessSnackbar();

    void showErrorSnackbar();

    void selectRadioOption(int path);

    /** The panel as first laid out; its layout already is. */
    default void showInitialState() {
    }
}
