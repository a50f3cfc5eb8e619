/*
 * Runs the SFTP screen's file operations that involve the opposite pane or a dialog. sendFiles
 * finds the destination through the supplied pane-to-pane function, shows a progress dialog that
 * cannot be cancelled and starts the copy on the source pane's session. onTransferSuccess and
 * onTransferError post their toasts to the main thread, and success also relists the other pane.
 * openEntry copies a remote file into the cache on its own thread and hands a content URI to
 * onUriReceived on the main thread, while rename and chmod share askText.
 */
package com.server.auditor.ssh.client.sftp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.sftp.fragments.SftpBrowserFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.function.Function;

import files.SftpEntry;

/**
 * The file operations of the SFTP screen that need more than one pane or a dialog: sending files
 * to the other pane (with its progress dialog), opening a file, rename and permissions.
 */
public class TransferHandler {

    /**
     * Maps a pane to the one files go to; a null result makes sendFiles stop with a toast.
     */
    private final Function<SftpBrowserFragment, SftpBrowserFragment> otherPane;
    /**
     * Set by sendFiles; onTransferFinished drops the reference without dismissing the dialog.
     */
    private Dialog progressDialog;
    private SftpBrowserFragment target;
    /**
     * The fragment of the latest openEntry; a later call replaces it, and onUriReceived checks
     * that it is still added before starting a viewer.
     */
    private Fragment opening;

    /** {@code otherPane} gives, for a pane, the pane that files are sent to. */
    public TransferHandler(Function<SftpBrowserFragment, SftpBrowserFragment> otherPane) {
        this.otherPane = otherPane;
    }

    public boolean isSendAllowed() {
        return true;
    }

    /** Copies the entries from the pane's current folder into the other pane's current folder. */
    public void sendFiles(Fragment fragment, List entries) {
        SftpBrowserFragment source = (SftpBrowserFragment) fragment;
        target = otherPane.apply(source);
        SftpSession targetSession = target == null ? null : target.getSftpSession();
        // With no other pane, or either side unconnected, only a toast appears, and neither a
        // dialog nor a transfer starts.
        if (targetSession == null || source.getSftpSession() == null) {
            Toast.makeText(fragment.requireContext(), R.string.sftp_no_target, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new AlertDialog.Builder(fragment.requireContext())
                .setMessage(R.string.sftp_transferring)
                .setCancelable(false)
                .show();
        @SuppressWarnings("unchecked")
        List<SftpEntry> sent = (List<SftpEntry>) entries;
        // The destination folder is read here, so moving the other pane afterwards does not change
        // where the files go.
        source.getSftpSession().transfer(sent, targetSession, target.getCurrentPath(), true);
    }

    public Dialog getProgressDialog() {
        return progressDialog;
    }

    public void onTransferFinished() {
        progressDialog = null;
    }

    public void resetState() {
        target = null;
    }

    /** Answers come on the session's thread: shown on the main thread. */
    public void onTransferSuccess(Fragment fragment) {
        // Relists through otherPane rather than the stored target, so the refresh reaches
        // whichever pane is opposite when the answer arrives.
        fragment.requireActivity().runOnUiThread(() -> {
            Toast.makeText(fragment.requireContext(), R.string.copy_finished, Toast.LENGTH_SHORT).show();
            SftpBrowserFragment other = otherPane.apply((SftpBrowserFragment) fragment);
            if (other != null && other.getSftpSession() != null) {
                other.getSftpSession().ls(other.getShowHiddenMode());
            }
        });
    }

    public void onTransferError(Fragment fragment) {
        fragment.requireActivity().runOnUiThread(() -> Toast.makeText(fragment.requireContext(),
                R.string.sftp_transfer_failed, Toast.LENGTH_LONG).show());
    }

    /** Downloads the file into the app's cache and offers it, through the app's file provider, to the apps that view it. */
    public void openEntry(Fragment fragment, SftpEntry entry) {
        SftpBrowserFragment pane = (SftpBrowserFragment) fragment;
        SftpSession session = pane.getSftpSession();
        opening = fragment;
        // The application context outlives the fragment and is enough for the cache folder and the
        // file provider used on the worker thread.
        Context context = fragment.requireContext().getApplicationContext();
        String path = SftpSession.join(pane.getCurrentPath(), entry.getName());
        new Thread(() -> {
            // Only the last component of the name is kept, and a cached file of the same name from
            // an earlier open is overwritten.
            File file = new File(context.getCacheDir(), new File(entry.getName()).getName());
            try (InputStream in = session.openRead(path); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[32 * 1024];
                // Copies in 32 KiB chunks until read returns -1 at the end of the stream.
                for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A failed read or write shows the transfer error toast and opens nothing; a
                // partly written cache file is left as it is.
                onTransferError(fragment);
                return;
            }
            // The authority is the package name plus ".files" and has to match a FileProvider of
            // the app covering the cache folder.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
            fragment.requireActivity().runOnUiThread(() -> onUriReceived(uri));
        }, "sftp-open").start();
    }

    public void onUriReceived(Uri uri) {
        if (opening != null && opening.isAdded()) {
            opening.requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }

    /** Asks for the entry's new name; the session answers onRenameRequestFinished. */
    public void rename(Fragment fragment, String name) {
        // Both the old and the new path are built from the pane's current folder, with the given
        // name and the entered text.
        SftpBrowserFragment pane = (SftpBrowserFragment) fragment;
        askText(pane, R.string.sftp_rename, name, text -> pane.getSftpSession().rename(
                SftpSession.join(pane.getCurrentPath(), name), SftpSession.join(pane.getCurrentPath(), text)));
    }

    /** Asks for the entry's permissions as octal digits (e.g. 644). */
    public void showPermissions(Fragment fragment, SftpEntry entry) {
        SftpBrowserFragment pane = (SftpBrowserFragment) fragment;
        // The mask keeps the permission, setuid, setgid and sticky bits and drops the file type,
        // so a regular file with mode 0100644 is offered as "644".
        askText(pane, R.string.sftp_permissions, Integer.toOctalString(entry.getPermissions() & 07777), text -> {
            try {
                // The text is read as base 8, e.g. "755" becomes 493; digits such as 8 or 9, or
                // letters, throw and show a toast instead.
                pane.getSftpSession().chmod(SftpSession.join(pane.getCurrentPath(), entry.getName()),
                        Integer.parseInt(text, 8));
            } catch (NumberFormatException e) {
                Toast.makeText(pane.requireContext(), R.string.sftp_bad_permissions, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Puts the path into the connection's terminal, where one is attached. */
    public void openInTerminal(Fragment fragment, String path) {
        ((SftpBrowserFragment) fragment).getSftpSession().putPath(path);
    }

    /** Puts "editor path" into the connection's terminal, where one is attached. */
    public void editWithEditor(Fragment fragment, String path, String editor) {
        ((SftpBrowserFragment) fragment).getSftpSession().putPath(editor + " " + path);
    }

    /**
     * One prefilled text field; OK passes the text to onEntered and Cancel does nothing.
     */
    private void askText(SftpBrowserFragment pane, int titleRes, String text,
                         java.util.function.Consumer<String> onEntered) {
        View layout = View.inflate(pane.requireContext(), R.layout.edit_text_dialog, null);
        TextInputEditText editText = layout.findViewById(R.id.editTextDialog);
        TextInputLayout inputLayout = layout.findViewById(R.id.edit_text_dialog_input_layout);
        editText.setText(text);
        new AlertDialog.Builder(pane.requireContext())
                .setTitle(titleRes)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String entered = editText.getText() == null ? "" : editText.getText().toString();
                    // An emptied field is ignored, so rename and chmod never get an empty string.
                    if (!entered.isEmpty()) {
                        onEntered.accept(entered);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
