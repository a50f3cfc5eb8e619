/*
 * Gives each file pane's session a shared core: subclasses supply the file primitives (list, read,
 * write, make a folder, delete) and a serial executor, and the concrete methods here build a
 * transfer to another session out of them. A transfer runs in stages the caller orders. First,
 * transfer counts the selection into transferList and reports the size. Then preparePutList hands
 * the listener a copy, transferEntries loads it into transferQueue, and each
 * transferNextFileFromList call copies one item. endOfTransferring clears that state, and
 * removePreparedEntries deletes the sources of a cut. Every body that touches the transfer fields
 * is passed to execute, so they are used on the session's thread.
 */
package com.server.auditor.ssh.client.sftp;

import com.amazonaws.services.s3.model.StorageClass;
import com.server.auditor.ssh.client.models.Host;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import files.SftpEntry;
import listing.ShowHiddenMode;

/**
 * One pane's file session, remote (SFTP) or on this device. Requests answer through the
 * listener; paths are absolute in the session's own naming.
 */
public abstract class SftpSession {

    /** Answer of {@link #getStorageClass}: the object's class, or an error. */
    public interface StorageClassCallback {
        void onStorageClassSelected(StorageClass storageClass);

        void onStorageClassError();
    }

    /** One file or folder of a transfer: where it is read, and its path under the destination. */
    public static final class TransferItem {
        /**
         * Absolute path in this session, where the item is read.
         */
        public final String sourcePath;
        /**
         * Path from the destination folder, e.g. "docs/a.txt" for a file a.txt inside a sent
         * folder docs; a top-level item is just its name.
         */
        public final String relativePath;
        public final boolean directory;
        /**
         * The entry's reported size; collect counts it for files only, never for folders.
         */
        public final long size;

        public TransferItem(String sourcePath, String relativePath, boolean directory, long size) {
            this.sourcePath = sourcePath;
            this.relativePath = relativePath;
            this.directory = directory;
            this.size = size;
        }
    }

    private Host sshConnection;
    private Consumer<String> pathReceiver;
    /**
     * Every item of the current selection, each folder before its contents, because collect adds a
     * folder and then recurses into it.
     */
    private final List<TransferItem> transferList = new ArrayList<>();
    /**
     * Items not yet copied, polled one per transferNextFileFromList call.
     */
    private final Deque<TransferItem> transferQueue = new ArrayDeque<>();
    /**
     * Session the items are written to; set by transfer, cleared by endOfTransferring.
     */
    private SftpSession transferTarget;

    public abstract void setLibTermiusSftpActionListener(OnLibTermiusSftpSessionActionListener listener);

    public abstract int getId();

    public abstract void requestHomePath();

    public abstract void getRealCurrentPath();

    public abstract String getChannelPath();

    public abstract void setCurrentPath(String path);

    public abstract void initHistory(String homePath);

    public abstract boolean hasBackwardHistory();

    public abstract void cdBackward();

    public abstract void cd(String path);

    public abstract void ls(ShowHiddenMode mode);

    public abstract void mkDir(String path);

    public abstract void rm(List<SftpEntry> entries);

    public abstract void rename(String from, String to);

    public abstract void chmod(String path, int permissions);

    /** Reads a file of this session (for a transfer to the other pane). */
    public abstract InputStream openRead(String path) throws IOException;

    /** Writes a file named {@code name} in {@code directory} of this session. */
    public abstract OutputStream openWrite(String directory, String name) throws IOException;

    /** Makes the folder {@code name} in {@code directory} (for a transfer); an existing one is kept. */
    public abstract void makeDirectory(String directory, String name) throws IOException;

    public abstract void close();

    /** The listener requests answer to. */
    protected abstract OnLibTermiusSftpSessionActionListener getListener();

    /** Runs a request on the session's own thread, in order. */
    protected abstract void execute(Runnable request);

    /** The folder's contents (without "." and ".."), for a transfer of a whole folder. */
    protected abstract List<SftpEntry> listDirectory(String path) throws IOException;

    /** The status code a failed request reports (SFTP's numbers). */
    protected abstract int statusOf(IOException e);

    /** Path of {@code name} inside {@code directory}, "/" at the root not doubled. */
    public static String join(String directory, String name) {
        // e.g. join("/", "a") gives "/a" and join("/home", "a") gives "/home/a"; an empty
        // directory also gives "/a".
        return directory.endsWith("/") ? directory + name : directory + "/" + name;
    }

    /**
     * Starts sending entries of the current folder to {@code pathDest} of the other pane's
     * session: counts what is to go and answers onRequestSizeExecuted (files, bytes).
     */
    public void transfer(List<SftpEntry> entries, SftpSession target, String pathDest, boolean copy) {
        // The count lists folders recursively, so it runs through execute on the session's thread.
        execute(() -> {
            transferTarget = target;
            // A new transfer starts from an empty list, dropping any earlier selection.
            transferList.clear();
            long bytes = 0;
            try {
                for (SftpEntry entry : entries) {
                    // A symlink to a folder is walked like a folder.
                    bytes += collect(join(getChannelPath(), entry.getName()), entry.getName(),
                            entry.isDirectory() || entry.isSymlinkToDirectory(), entry.getSize());
                }
            } catch (IOException e) {
                // One unreadable folder stops the whole count: the listener gets the message and
                // no size, and transferList keeps what was gathered so far.
                getListener().showErrorMessage(e.getMessage());
                return;
            }
            // Folders count as items: sending folder docs holding a.txt (10 bytes) and b.txt (20
            // bytes) reports 3 items and 30 bytes.
            getListener().onRequestSizeExecuted(transferList.size(), copy, pathDest, bytes);
        });
    }

    /**
     * Adds the item and, for a folder, its descendants depth-first. Returns the bytes of the files
     * beneath; relative paths grow with join, e.g. "docs" then "docs/a.txt".
     */
    private long collect(String path, String relative, boolean directory, long size) throws IOException {
        transferList.add(new TransferItem(path, relative, directory, size));
        if (!directory) {
            return size;
        }
        long bytes = 0;
        for (SftpEntry child : listDirectory(path)) {
            bytes += collect(join(path, child.getName()), join(relative, child.getName()),
                    child.isDirectory() || child.isSymlinkToDirectory(), child.getSize());
        }
        return bytes;
    }

    /** Hands the counted list over: a cut (not a copy) removes the sources afterwards. */
    public void preparePutList(int requestSize, boolean copy, String pathDest, long requestSizeNumToTransfer) {
        // Gives the listener a copy, so later clears of transferList leave the handed list intact;
        // the fourth argument is true for a cut.
        execute(() -> getListener().onFilesListPrepared(getId(), false, !copy, pathDest, new ArrayList<>(transferList)));
    }

    /** Removes the sources of a moved list, deepest first. */
    public void removePreparedEntries(List preparedEntries) {
        execute(() -> {
            String error = null;
            // Walks backwards because each folder comes before its contents, so files and
            // subfolders are deleted before the folder holding them, which is then empty.
            for (int i = preparedEntries.size() - 1; i >= 0; i--) {
                TransferItem item = (TransferItem) preparedEntries.get(i);
                try {
                    delete(item.sourcePath, item.directory);
                } catch (IOException e) {
                    // A failure doesn't stop the loop: the rest are still tried, and only the
                    // first message is kept.
                    error = error != null ? error : e.getMessage();
                }
            }
            // error is null when every delete succeeded.
            getListener().onRmRequestFinished(error, null);
        });
    }

    /** Deletes one file or empty folder (for a moved list). */
    protected abstract void delete(String path, boolean directory) throws IOException;

    /**
     * Both steps go through execute in order, so the first poll sees the filled queue; sessionId
     * is passed back in onFileTransferred while items remain.
     */
    public void transferEntries(int sessionId, String pathDest, List preparedEntries) {
        execute(() -> {
            // Items left from an earlier run are dropped before the new ones are added.
            transferQueue.clear();
            for (Object item : preparedEntries) {
                transferQueue.add((TransferItem) item);
            }
        });
        transferNextFileFromList(sessionId);
    }

    /**
     * Copies the next item to the target. Answers onFileTransferred(id, false) while items are
     * left, and (0, true) after the last one or (status, true) when one fails.
     */
    public void transferNextFileFromList(int sessionId) {
        execute(() -> {
            TransferItem item = transferQueue.poll();
            // An empty queue, as on a call after the last item, ends the transfer as a success.
            if (item == null) {
                getListener().onFileTransferred(0, true);
                return;
            }
            // The destination is read from the target's current folder at each item, not from the
            // pathDest given to transfer.
            String pathDest = transferTarget.getChannelPath();
            // Splits at the last slash: "docs/sub/a.txt" goes to join(pathDest, "docs/sub") as
            // "a.txt", while "a.txt" (slash -1) goes straight into pathDest with the whole string
            // as name.
            int slash = item.relativePath.lastIndexOf('/');
            String directory = slash < 0 ? pathDest : join(pathDest, item.relativePath.substring(0, slash));
            String name = item.relativePath.substring(slash + 1);
            try {
                // Folders come before their contents in the queue, so a parent exists on the
                // target before a file is written into it.
                if (item.directory) {
                    transferTarget.makeDirectory(directory, name);
                } else {
                    // try-with-resources closes both streams before the catch runs, also when a
                    // read or write fails.
                    try (InputStream in = openRead(item.sourcePath);
                         OutputStream out = transferTarget.openWrite(directory, name)) {
                        byte[] buffer = new byte[32 * 1024];
                        // Copies in 32 KiB chunks until read returns -1.
                        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            } catch (IOException e) {
                // A failed item drops the rest of the queue and reports the subclass's status with
                // done=true, so no later item is tried.
                transferQueue.clear();
                getListener().onFileTransferred(statusOf(e), true);
                return;
            }
            // Checked after the copy, so the last item reports (0, true) at once without one more
            // call.
            if (transferQueue.isEmpty()) {
                getListener().onFileTransferred(0, true);
            } else {
                getListener().onFileTransferred(sessionId, false);
            }
        });
    }

    /**
     * Queued after any pending copy; a later copy then finds an empty queue and reports success
     * without writing.
     */
    public void endOfTransferring() {
        execute(() -> {
            transferQueue.clear();
            transferList.clear();
            transferTarget = null;
        });
    }

    /** The host the session is open on. */
    public Host getSshConnection() {
        return sshConnection;
    }

    public void setSshConnection(Host sshConnection) {
        this.sshConnection = sshConnection;
    }

    /** Where "put path" sends a path: the terminal of the connection, when one is attached. */
    public void setPathReceiver(Consumer<String> pathReceiver) {
        this.pathReceiver = pathReceiver;
    }

    /**
     * With no receiver the path is dropped.
     */
    public void putPath(String path) {
        if (pathReceiver != null) {
            pathReceiver.accept(path);
        }
    }

    /** Only object stores have storage classes. */
    public void getStorageClass(String name, StorageClassCallback callback) {
        // The base answers every name with an error, never with a class.
        callback.onStorageClassError();
    }
}
