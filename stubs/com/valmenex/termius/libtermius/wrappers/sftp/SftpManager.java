// Stand-in for the vendor's class com.valmenex.termius.libtermius.wrappers.sftp.SftpManager (wrapper
// layer over the native SSH library, not obtainable): the SFTP session the file browser drives,
// over the SshClient stand-in and MINA SSHD's SftpClient. Every request runs on the session's own
// thread and answers through OnLibTermiusSftpSessionActionListener.
// The transfer chain the browser also calls (preparePutList, removePreparedEntries,
// transferEntries, transferNextFileFromList, endOfTransferring) is the app's SftpSession's.
package com.valmenex.termius.libtermius.wrappers.sftp;

import com.server.auditor.ssh.client.sftp.SftpSession;
import com.valmenex.termius.libtermius.SshClient;

import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.common.SftpConstants;
import org.apache.sshd.sftp.common.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import files.SftpEntry;
import listing.ShowHiddenMode;

/**
 * Queues the browser's requests on one daemon worker thread, so they run one at a time in the
 * order given, and opens the SftpClient from sshClient on first use and again whenever it is
 * closed. Results go to the listener, and failures arrive as the exception's message or an SFTP
 * status; any error that is not an SftpException counts as a lost connection. The current path and
 * a back-history stack hold server-resolved paths, and cd pushes only a path that differs from the
 * top. rm asks before removing a non-empty folder with its whole tree. close queues the channel's
 * close behind pending requests, then shuts the worker.
 */
public class SftpManager extends SftpSession {

    private final int id;
    private final SshClient sshClient;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sftp-session");
        thread.setDaemon(true);
        return thread;
    });
    private final Deque<String> history = new ArrayDeque<>();
    private volatile OnLibTermiusSftpSessionActionListener listener;
    private volatile String currentPath = ".";
    private SftpClient sftp;

    public SftpManager(int id, SshClient sshClient) {
        this.id = id;
        this.sshClient = sshClient;
    }

    @Override
    public void setLibTermiusSftpActionListener(OnLibTermiusSftpSessionActionListener listener) {
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    /** Answers onGetHomePathRequestFinished with the directory the server starts the user in. */
    public void requestHomePath() {
        run(() -> listener.onGetHomePathRequestFinished(sftp().canonicalPath(".")));
    }

    /** Answers onGetPathRequestFinished with the current directory, resolved by the server. */
    public void getRealCurrentPath() {
        run(() -> listener.onGetPathRequestFinished(sftp().canonicalPath(currentPath)));
    }

    public String getChannelPath() {
        return currentPath;
    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }

    /** Starts the back history at the home directory. */
    public void initHistory(String homePath) {
        synchronized (history) {
            history.clear();
            if (homePath != null) {
                history.push(homePath);
            }
        }
    }

    public boolean hasBackwardHistory() {
        synchronized (history) {
            return history.size() > 1;
        }
    }

    /** Goes back to the directory before the current one. */
    public void cdBackward() {
        String previous;
        synchronized (history) {
            if (history.size() > 1) {
                history.pop();
            }
            previous = history.peek();
        }
        if (previous != null) {
            currentPath = previous;
        }
        getRealCurrentPath();
    }

    /** Changes to the directory (remembered for cdBackward); the new path comes back as a path result. */
    public void cd(String path) {
        run(() -> {
            String resolved = sftp().canonicalPath(path);
            synchronized (history) {
                if (!resolved.equals(history.peek())) {
                    history.push(resolved);
                }
            }
            currentPath = resolved;
            listener.onGetPathRequestFinished(resolved);
        });
    }

    /**
     * Lists the current directory, without "." and ".." and, unless shown, without names that
     * start with a dot. A failure answers "LS error: <SFTP status>".
     */
    public void ls(ShowHiddenMode mode) {
        worker.execute(() -> {
            OnLibTermiusSftpSessionActionListener current = listener;
            try {
                List<SftpEntry> entries = new ArrayList<>();
                String directory = currentPath;
                for (SftpClient.DirEntry entry : readDir(directory)) {
                    String name = entry.getFilename();
                    if (".".equals(name) || "..".equals(name)
                            || (mode != ShowHiddenMode.Abc_show && name.startsWith("."))) {
                        continue;
                    }
                    SftpClient.Attributes attributes = entry.getAttributes();
                    boolean linkToDirectory = attributes.isSymbolicLink() && isDirectory(join(directory, name));
                    entries.add(new SftpEntry(name, attributes.isDirectory(), linkToDirectory, attributes.getSize(),
                            attributes.getModifyTime() == null ? 0L : attributes.getModifyTime().toMillis(),
                            attributes.getPermissions()));
                }
                if (current != null) {
                    current.onLsRequestFinished(entries, null);
                }
            } catch (IOException e) {
                if (current != null) {
                    current.onLsRequestFinished(null, "LS error: " + status(e));
                }
            }
        });
    }

    public void mkDir(String path) {
        worker.execute(() -> listener.onMkDirRequestFinished(errorOf(() -> sftp().mkdir(path))));
    }

    /**
     * Removes files and empty folders. A folder with contents is not removed: the browser is asked
     * to confirm, and the listener it gets removes the folder with everything in it.
     */
    public void rm(List<SftpEntry> entries) {
        worker.execute(() -> {
            String header = entries.size() == 1 ? entries.get(0).getName() : entries.size() + " items";
            String error = null;
            boolean answered = false;
            for (SftpEntry entry : entries) {
                String path = join(currentPath, entry.getName());
                if (!entry.isDirectory()) {
                    error = firstError(error, errorOf(() -> sftp().remove(path)));
                    answered = true;
                    continue;
                }
                try {
                    sftp().rmdir(path);
                    answered = true;
                } catch (IOException e) {
                    if (status(e) == SftpConstants.SSH_FX_DIR_NOT_EMPTY || status(e) == SftpConstants.SSH_FX_FAILURE) {
                        listener.onRmDirRequestFinished(entry.getName(),
                                "\"" + entry.getName() + "\" is not empty. Remove it with everything in it?",
                                view -> worker.execute(() -> listener.onRmRequestFinished(
                                        errorOf(() -> removeTree(path)), entry.getName())));
                    } else {
                        error = firstError(error, message(e));
                        answered = true;
                    }
                }
            }
            // Folders waiting for confirmation answer later, when removed.
            if (answered) {
                listener.onRmRequestFinished(error, header);
            }
        });
    }

    public void rename(String from, String to) {
        worker.execute(() -> listener.onRenameRequestFinished(errorOf(() -> sftp().rename(from, to))));
    }

    public void chmod(String path, int permissions) {
        worker.execute(() -> listener.onChangeModeRequestFinished(errorOf(() -> {
            SftpClient.Attributes attributes = new SftpClient.Attributes();
            attributes.setPermissions(permissions);
            sftp().setStat(path, attributes);
        })));
    }

    @Override
    protected OnLibTermiusSftpSessionActionListener getListener() {
        return listener;
    }

    @Override
    protected void execute(Runnable request) {
        worker.execute(request);
    }

    @Override
    protected List<SftpEntry> listDirectory(String path) throws IOException {
        List<SftpEntry> entries = new ArrayList<>();
        for (SftpClient.DirEntry entry : readDir(path)) {
            String name = entry.getFilename();
            if (!".".equals(name) && !"..".equals(name)) {
                SftpClient.Attributes attributes = entry.getAttributes();
                entries.add(new SftpEntry(name, attributes.isDirectory(), false, attributes.getSize(), 0L,
                        attributes.getPermissions()));
            }
        }
        return entries;
    }

    @Override
    protected int statusOf(IOException e) {
        return status(e);
    }

    @Override
    public InputStream openRead(String path) throws IOException {
        return sftp().read(path);
    }

    @Override
    public OutputStream openWrite(String directory, String name) throws IOException {
        return sftp().write(join(directory, name));
    }

    @Override
    public void makeDirectory(String directory, String name) throws IOException {
        String path = join(directory, name);
        if (!isDirectory(path)) {
            sftp().mkdir(path);
        }
    }

    @Override
    protected void delete(String path, boolean directory) throws IOException {
        if (directory) {
            sftp().rmdir(path);
        } else {
            sftp().remove(path);
        }
    }

    public void close() {
        worker.execute(() -> {
            try {
                if (sftp != null) {
                    sftp.close();
                }
            } catch (IOException ignored) {
                // Closing a channel that is already gone.
            }
        });
        worker.shutdown();
    }

    private interface SftpCall {
        void call() throws IOException;
    }

    private SftpClient sftp() throws IOException {
        if (sftp == null || !sftp.isOpen()) {
            sftp = sshClient.openSftp();
        }
        return sftp;
    }

    /** Runs a request; a lost connection is reported through onError with the SFTP status. */
    private void run(SftpCall call) {
        worker.execute(() -> {
            try {
                call.call();
            } catch (IOException e) {
                OnLibTermiusSftpSessionActionListener current = listener;
                if (current != null) {
                    current.onError(status(e));
                }
            }
        });
    }

    private String errorOf(SftpCall call) {
        try {
            call.call();
            return null;
        } catch (IOException e) {
            return message(e);
        }
    }

    private void removeTree(String path) throws IOException {
        for (SftpClient.DirEntry entry : readDir(path)) {
            String name = entry.getFilename();
            if (".".equals(name) || "..".equals(name)) {
                continue;
            }
            String child = join(path, name);
            if (entry.getAttributes().isDirectory()) {
                removeTree(child);
            } else {
                sftp().remove(child);
            }
        }
        sftp().rmdir(path);
    }

    private List<SftpClient.DirEntry> readDir(String path) throws IOException {
        List<SftpClient.DirEntry> entries = new ArrayList<>();
        try (SftpClient.CloseableHandle handle = sftp().openDir(path)) {
            for (List<SftpClient.DirEntry> batch = sftp().readDir(handle); batch != null; batch = sftp().readDir(handle)) {
                entries.addAll(batch);
            }
        }
        return entries;
    }

    private boolean isDirectory(String path) {
        try {
            return sftp().stat(path).isDirectory();
        } catch (IOException e) {
            return false;
        }
    }

    private static String firstError(String first, String next) {
        return first != null ? first : next;
    }

    private static int status(IOException e) {
        return e instanceof SftpException ? ((SftpException) e).getStatus() : SftpConstants.SSH_FX_CONNECTION_LOST;
    }

    private static String message(IOException e) {
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }
}
