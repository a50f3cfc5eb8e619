package sessions;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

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
 * A pane on a folder of this device, picked through the storage access framework. Paths are
 * "/"-separated under the picked folder tree, which is "/"; the address's fragment names the
 * folder the pane starts in. Requests run in order on the session's own
 * thread and answer like an SFTP session ("LS error: 2" for a folder that is not there).
 */
public class LocalSftpSession extends SftpSession {

    private static final int NO_SUCH_FILE = 2;
    private static final int FAILURE = 4;

    private final int id;
    private final Context context;
    private final Uri treeUri;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "local-session");
        thread.setDaemon(true);
        return thread;
    });
    private final Deque<String> history = new ArrayDeque<>();
    private volatile OnLibTermiusSftpSessionActionListener listener;
    private final String homePath;
    private volatile String currentPath;

    public LocalSftpSession(int id, Context context, Uri address) {
        this.id = id;
        this.context = context.getApplicationContext();
        treeUri = address.buildUpon().fragment(null).build();
        homePath = address.getFragment() == null ? "/" : address.getFragment();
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
        worker.execute(() -> listener.onGetHomePathRequestFinished(homePath));
    }

    @Override
    public void getRealCurrentPath() {
        worker.execute(() -> listener.onGetPathRequestFinished(normalize(currentPath)));
    }

    @Override
    public String getChannelPath() {
        return currentPath;
    }

    @Override
    public void setCurrentPath(String path) {
        currentPath = path;
    }

    @Override
    public void initHistory(String homePath) {
        synchronized (history) {
            history.clear();
            if (homePath != null) {
                history.push(homePath);
            }
        }
    }

    @Override
    public boolean hasBackwardHistory() {
        synchronized (history) {
            return history.size() > 1;
        }
    }

    @Override
    public void cdBackward() {
        synchronized (history) {
            if (history.size() > 1) {
                history.pop();
            }
            if (history.peek() != null) {
                currentPath = history.peek();
            }
        }
        getRealCurrentPath();
    }

    @Override
    public void cd(String path) {
        worker.execute(() -> {
            String resolved = normalize(path);
            DocumentFile directory = find(resolved);
            if (directory == null || !directory.isDirectory()) {
                listener.onError(NO_SUCH_FILE);
                return;
            }
            synchronized (history) {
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
            OnLibTermiusSftpSessionActionListener current = listener;
            try {
                List<SftpEntry> entries = new ArrayList<>();
                for (SftpEntry entry : listDirectory(currentPath)) {
                    if (mode == ShowHiddenMode.Abc_show || !entry.getName().startsWith(".")) {
                        entries.add(entry);
                    }
                }
                current.onLsRequestFinished(entries, null);
            } catch (IOException e) {
                current.onLsRequestFinished(null, "LS error: " + NO_SUCH_FILE);
            }
        });
    }

    @Override
    public void mkDir(String path) {
        worker.execute(() -> {
            String resolved = normalize(path);
            int slash = resolved.lastIndexOf('/');
            String error = null;
            try {
                makeDirectory(slash == 0 ? "/" : resolved.substring(0, slash), resolved.substring(slash + 1));
            } catch (IOException e) {
                error = e.getMessage();
            }
            listener.onMkDirRequestFinished(error);
        });
    }

    @Override
    public void rm(List<SftpEntry> entries) {
        worker.execute(() -> {
            String header = entries.size() == 1 ? entries.get(0).getName() : entries.size() + " items";
            String error = null;
            for (SftpEntry entry : entries) {
                try {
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
            DocumentFile file = find(normalize(from));
            String name = to.substring(to.lastIndexOf('/') + 1);
            boolean renamed = file != null && file.renameTo(name);
            listener.onRenameRequestFinished(renamed ? null : "Couldn't rename " + from);
        });
    }

    /** Files on this device have no POSIX permissions to change. */
    @Override
    public void chmod(String path, int permissions) {
        worker.execute(() -> listener.onChangeModeRequestFinished("Permissions can't be changed here"));
    }

    @Override
    public InputStream openRead(String path) throws IOException {
        DocumentFile file = find(normalize(path));
        if (file == null) {
            throw new FileNotFoundException(path);
        }
        return context.getContentResolver().openInputStream(file.getUri());
    }

    @Override
    public OutputStream openWrite(String directory, String name) throws IOException {
        DocumentFile parent = find(normalize(directory));
        if (parent == null) {
            throw new FileNotFoundException(directory);
        }
        DocumentFile file = parent.findFile(name);
        if (file == null) {
            file = parent.createFile("application/octet-stream", name);
        }
        if (file == null) {
            throw new IOException("Couldn't create " + name);
        }
        return context.getContentResolver().openOutputStream(file.getUri(), "wt");
    }

    @Override
    public void makeDirectory(String directory, String name) throws IOException {
        DocumentFile parent = find(normalize(directory));
        if (parent == null) {
            throw new FileNotFoundException(directory);
        }
        DocumentFile existing = parent.findFile(name);
        if (existing != null && existing.isDirectory()) {
            return;
        }
        if (existing != null || parent.createDirectory(name) == null) {
            throw new IOException("Couldn't create folder " + name);
        }
    }

    @Override
    protected void delete(String path, boolean directory) throws IOException {
        DocumentFile file = find(normalize(path));
        if (file == null || !file.delete()) {
            throw new IOException("Couldn't delete " + path);
        }
    }

    @Override
    public void close() {
        worker.shutdown();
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
        DocumentFile directory = find(normalize(path));
        if (directory == null || !directory.isDirectory()) {
            throw new FileNotFoundException(path);
        }
        List<SftpEntry> entries = new ArrayList<>();
        for (DocumentFile file : directory.listFiles()) {
            entries.add(new SftpEntry(file.getName(), file.isDirectory(), false, file.length(),
                    file.lastModified(), 0));
        }
        return entries;
    }

    @Override
    protected int statusOf(IOException e) {
        return e instanceof FileNotFoundException ? NO_SUCH_FILE : FAILURE;
    }

    /** The document at a path under the picked folder, or null. */
    private DocumentFile find(String path) {
        DocumentFile file = DocumentFile.fromTreeUri(context, treeUri);
        for (String name : path.split("/")) {
            if (file == null || name.isEmpty()) {
                continue;
            }
            file = file.findFile(name);
        }
        return file;
    }

    /** Resolves "." and ".." ("/.." stays "/") against the current folder. */
    private String normalize(String path) {
        String full = path.startsWith("/") ? path : join(currentPath, path);
        Deque<String> names = new ArrayDeque<>();
        for (String name : full.split("/")) {
            if (name.isEmpty() || ".".equals(name)) {
                continue;
            }
            if ("..".equals(name)) {
                names.pollLast();
            } else {
                names.addLast(name);
            }
        }
        return "/" + String.join("/", names);
    }
}
