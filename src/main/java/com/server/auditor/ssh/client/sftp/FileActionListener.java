/*
 * Callback contract that the file pane's bars call into; the implementing browser decides how each
 * request is carried out, and several of them pass the folder name, directory or entry they act
 * on.
 */
package com.server.auditor.ssh.client.sftp;

import files.SftpEntry;
import listing.ShowHiddenMode;

/** What the file pane's toolbar and selection bar ask the browser to do. */
public interface FileActionListener {
    void onShowModeChanged(ShowHiddenMode newMode);

    void onDeleteRequested();

    void onCreateFolderRequested(String currentDir);

    void onFolderSelected(String folderName);

    void onCopyPathRequested(SftpEntry entry);

    void onSendRequested();

    void onRefreshRequested();

    void onPropertiesRequested();

    void onPutPathRequested(String folderName);
}
