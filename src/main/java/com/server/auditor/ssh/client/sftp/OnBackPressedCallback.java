/*
 * Lets a screen ask a pane, on a back press, whether the pane keeps the key.
 */
package com.server.auditor.ssh.client.sftp;

/** A pane that takes the back key for itself: true while it leaves the key to the screen. */
public interface OnBackPressedCallback {
    boolean canNavigateBack();
}
