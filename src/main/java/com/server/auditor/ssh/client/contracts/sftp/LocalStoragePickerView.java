/*
 * Declares the calls a presenter makes on the local-storage picker screen: wiring clicks, opening
 * the folder picker, listing folders, ending loading and handing back a chosen Host.
 */
package com.server.auditor.ssh.client.contracts.sftp;

import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import moxy.MvpView;

/** The local-storage picker: the system folder picker, up to three folder shortcuts, the pick. */
public interface LocalStoragePickerView extends MvpView {
    void setupClickListeners();

    void openDirectoryPicker();

    void showDirectories(List<CharSequence> directories);

    void hideLoading();

    void selectHost(Host host);
}
