/*
 * Implements SftpSession over a Storage instead of a network connection. Requests such as cd, ls,
 * mkDir, rm and rename are queued on one worker thread and answered through the listener on that
 * thread; only getStorageClass posts its answer to the main thread. The session keeps a current
 * path, against which every relative path is resolved, and a history stack shared between the
 * caller's thread and the worker. The listener must be set before requests run, because the queued
 * tasks call it directly.
 */
package sessions;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.model.StorageClass;

import com.server.auditor.ssh.client.sftp.SftpSession;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;

import java.io.FileNotFoundException;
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
 * A pane that is not an SFTP connection: a folder of this device, picked through the storage
 * access framework, or an Amazon S3 bucket. Paths are "/"-separated under the folder tree or the
 * bucket, which is "/". Requests run in order on the session's own thread and answer like an SFTP
 * session ("LS error: 2" for a folder that is not there).
 */
public class LocalSftpSession extends SftpSession {

    /** Where the pane's files are kept. */
    public interface Storage {
        /** The folder's contents; a FileNotFoundException when there is no such folder. */
        List<SftpEntry> list(String directory) throws IOException;

        void makeDirectory(String directory, String name) throws IOException;

        void delete(String path, boolean directory) throws IOException;

        void rename(String path, String newName) throws IOException;

        InputStream openRead(String path) throws IOException;

        OutputStream openWrite(String directory, String name) throws IOException;

        /** The storage class of an object; only buckets have them. */
        StorageClass storageClass(String path) throws IOException;
    }

    /**
     * Status codes passed to onError and used in ls errors; statusOf chooses between them.
     */
    private static final int NO_SUCH_FILE = 2;
    private static final int FAILURE = 4;

    private final int id;
    private final Storage storage;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so requests finish in the order they were made; a daemon thread, so a
     * session that is never closed does not keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "local-session");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * A stack of visited folders with the newest on top. It is guarded by its own lock because
     * cdBackward runs on the caller's thread and cd runs on the worker.
     */
    private final Deque<String> history = new ArrayDeque<>();
    private volatile OnLibTermiusSftpSessionActionListener listener;
    private final String homePath;
    private volatile String currentPath;

    /** A folder tree of this device: the address's fragment names the folder the pane starts in. */
    public LocalSftpSession(int id, Context context, Uri address) {
        // The fragment is stripped before the tree is opened and then used as the home path: an
        // address ending in #/Music starts in /Music, and one without a fragment starts in /.
        this(id, new DocumentTreeStorage(context, address.buildUpon().fragment(null).build()),
                address.getFragment() == null ? "/" : address.getFragment());
    }

    public LocalSftpSession(int id, Storage storage, String homePath) {
        this.id = id;
        this.storage = storage;
        this.homePath = homePath;
        currentPath = homePath;
    }

    @Override
    public void setLibTermiusSftpActionListener(OnLibTermiusSftpSessionActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void requestHomePath() {
        // Queued like the other requests, so it answers after any earlier ones.
        worker.execute(() -> listener.onGetHomePathRequestFinished(homePath));
    }

    @Override
    public void getRealCurrentPath() {
        // The path is normalized first, so a relative or dotted current path is reported in full
        // form.
        worker.execute(() -> listener.onGetPathRequestFinished(normalize(currentPath)));
    }

    @Override
    public String getChannelPath() {
        // Returned as stored, without normalization.
        return currentPath;
    }

    @Override
    public void setCurrentPath(String path) {
        // Sets the path directly, with no check that the folder exists and no history entry; cd
        // does both.
        currentPath = path;
    }

    @Override
    public void initHistory(String homePath) {
        synchronized (history) {
            history.clear();
            if (homePath != null) {
                // A null home leaves the history empty, and cdBackward then keeps the current
                // path.
                history.push(homePath);
            }
        }
    }

    @Override
    public boolean hasBackwardHistory() {
        synchronized (history) {
            // The bottom entry is the starting folder, so going back needs at least two entries.
            return history.size() > 1;
        }
    }

    @Override
    public void cdBackward() {
        synchronized (history) {
            // The last entry is never popped. With / at the bottom and /a on top, going back lands
            // on /, and going back again stays there.
            if (history.size() > 1) {
                history.pop();
            }
            if (history.peek() != null) {
                currentPath = history.peek();
            }
        }
        // Reports the new path through the worker, after any queued requests.
        getRealCurrentPath();
    }

    @Override
    public void cd(String path) {
        worker.execute(() -> {
            String resolved = normalize(path);
            try {
                // The listing only checks that the folder exists. A missing folder answers onError
                // with 2 and any other failure with 4; in both cases the path and the history stay
                // as they were.
                storage.list(resolved);
            } catch (IOException e) {
                listener.onError(statusOf(e));
                return;
            }
            synchronized (history) {
                // Going to the folder already on top adds no duplicate entry.
                if (!resolved.equals(history.peek())) {
                    history.push(resolved);
                }
            }
            currentPath = resolved;
            listener.onGetPathRequestFinished(resolved);
        });
    }

    @Override
    public void ls(ShowHiddenMode mode) {
        worker.execute(() -> {
            // The listener is read once, so the whole answer goes to the listener that was set
            // when the listing ran.
            OnLibTermiusSftpSessionActionListener current = listener;
            try {
                List<SftpEntry> entries = new ArrayList<>();
                for (SftpEntry entry : listDirectory(currentPath)) {
                    // Names starting with a dot are hidden unless the mode is Abc_show.
                    if (mode == ShowHiddenMode.Abc_show || !entry.getName().startsWith(".")) {
                        entries.add(entry);
                    }
                }
                current.onLsRequestFinished(entries, null);
            } catch (IOException e) {
                // Any listing failure is reported as no such file, whatever its cause.
                current.onLsRequestFinished(null, "LS error: " + NO_SUCH_FILE);
            }
        });
    }

    @Override
    public void mkDir(String path) {
        worker.execute(() -> {
            String resolved = normalize(path);
            // Splits at the last slash: /docs/new makes new in /docs, and /new has its slash at 0,
            // so its parent becomes /.
            int slash = resolved.lastIndexOf('/');
            String error = null;
            try {
                makeDirectory(slash == 0 ? "/" : resolved.substring(0, slash), resolved.substring(slash + 1));
            } catch (IOException e) {
                error = e.getMessage();
            }
            // A null error means the folder was made or already existed.
            listener.onMkDirRequestFinished(error);
        });
    }

    @Override
    public void rm(List<SftpEntry> entries) {
        worker.execute(() -> {
            // A single entry is named in the message, while several are counted, e.g. 3 items.
            String header = entries.size() == 1 ? entries.get(0).getName() : entries.size() + " items";
            String error = null;
            for (SftpEntry entry : entries) {
                try {
                    // Each entry is tried even after a failure; only the first error message is
                    // reported.
                    delete(join(currentPath, entry.getName()), entry.isDirectory());
                } catch (IOException e) {
                    error = error != null ? error : e.getMessage();
                }
            }
            listener.onRmRequestFinished(error, header);
        });
    }

    @Override
    public void rename(String from, String to) {
        worker.execute(() -> {
            String error = null;
            try {
                // Only the last name of the target is used, so the item is renamed in its own
                // folder and never moved: renaming /a/x to /b/y gives /a/y.
                storage.rename(normalize(from), to.substring(to.lastIndexOf('/') + 1));
            } catch (IOException e) {
                error = e.getMessage();
            }
            listener.onRenameRequestFinished(error);
        });
    }

    /** Files on this device have no POSIX permissions to change. */
    @Override
    public void chmod(String path, int permissions) {
        worker.execute(() -> listener.onChangeModeRequestFinished("Permissions can't be changed here"));
    }

    @Override
    public InputStream openRead(String path) throws IOException {
        // Runs on the caller's thread, not the worker, with the path resolved against the current
        // folder at the time of the call.
        return storage.openRead(normalize(path));
    }

    @Override
    public OutputStream openWrite(String directory, String name) throws IOException {
        return storage.openWrite(normalize(directory), name);
    }

    @Override
    public void makeDirectory(String directory, String name) throws IOException {
        storage.makeDirectory(normalize(directory), name);
    }

    @Override
    protected void delete(String path, boolean directory) throws IOException {
        storage.delete(normalize(path), directory);
    }

    /** Answers on the main thread. */
    @Override
    public void getStorageClass(String name, StorageClassCallback callback) {
        worker.execute(() -> {
            try {
                // The name is joined to the current folder as it is when the task runs, not when
                // it was queued.
                StorageClass storageClass = storage.storageClass(join(currentPath, name));
                mainThread.post(() -> callback.onStorageClassSelected(storageClass));
            } catch (IOException e) {
                mainThread.post(callback::onStorageClassError);
            }
        });
    }

    @Override
    public void close() {
        // Queued requests still run, but the executor rejects any request made afterwards with a
        // RejectedExecutionException.
        worker.shutdown();
    }

    @Override
    protected OnLibTermiusSftpSessionActionListener getListener() {
        return listener;
    }

    @Override
    protected void execute(Runnable request) {
        // Requests passed in here join the same queue as the ones above, so all of them keep a
        // single order.
        worker.execute(request);
    }

    @Override
    protected List<SftpEntry> listDirectory(String path) throws IOException {
        return storage.list(normalize(path));
    }

    @Override
    protected int statusOf(IOException e) {
        // A missing path maps to 2, and any other failure maps to 4.
        return e instanceof FileNotFoundException ? NO_SUCH_FILE : FAILURE;
    }

    /** Resolves "." and ".." ("/.." stays "/") against the current folder. */
    private String normalize(String path) {
        // Relative paths are joined to the current folder first.
        String full = path.startsWith("/") ? path : join(currentPath, path);
        Deque<String> names = new ArrayDeque<>();
        for (String name : full.split("/")) {
            if (name.isEmpty() || ".".equals(name)) {
                continue;
            }
            if ("..".equals(name)) {
                // pollLast on an empty deque returns null, so a .. at the root is dropped:
                // /a/b/../c gives /a/c, and /.. gives /.
                names.pollLast();
            } else {
                names.addLast(name);
            }
        }
        // The result always starts with a slash and has no trailing slash except the root /, which
        // is also what an empty result becomes.
        return "/" + String.join("/", names);
    }
}
