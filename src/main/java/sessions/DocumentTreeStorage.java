/*
 * Implements LocalSftpSession.Storage over DocumentFile. Every call resolves its path again from
 * the tree root with find, so nothing is cached between calls. existing turns a missing document
 * into a FileNotFoundException, which the session reports as no such file.
 */
package sessions;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.amazonaws.services.s3.model.StorageClass;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import files.SftpEntry;

/** A folder tree of this device, picked through the storage access framework. */
public class DocumentTreeStorage implements LocalSftpSession.Storage {

    private final Context context;
    private final Uri treeUri;

    public DocumentTreeStorage(Context context, Uri treeUri) {
        // The application context is kept, so a storage held by a session does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
        this.treeUri = treeUri;
    }

    @Override
    public List<SftpEntry> list(String directory) throws IOException {
        DocumentFile folder = find(directory);
        // A path that names a file rather than a folder is reported as missing as well.
        if (folder == null || !folder.isDirectory()) {
            throw new FileNotFoundException(directory);
        }
        List<SftpEntry> entries = new ArrayList<>();
        for (DocumentFile file : folder.listFiles()) {
            entries.add(new SftpEntry(file.getName(), file.isDirectory(), false, file.length(), file.lastModified(), 0));
        }
        return entries;
    }

    @Override
    public void makeDirectory(String directory, String name) throws IOException {
        DocumentFile parent = existing(directory);
        DocumentFile present = parent.findFile(name);
        // An existing folder with that name counts as success, so repeated calls for the same
        // folder succeed.
        if (present != null && present.isDirectory()) {
            return;
        }
        // A file that already holds the name is an error, and so is a create that fails.
        if (present != null || parent.createDirectory(name) == null) {
            throw new IOException("Couldn't create folder " + name);
        }
    }

    @Override
    public void delete(String path, boolean directory) throws IOException {
        if (!existing(path).delete()) {
            throw new IOException("Couldn't delete " + path);
        }
    }

    @Override
    public void rename(String path, String newName) throws IOException {
        if (!existing(path).renameTo(newName)) {
            throw new IOException("Couldn't rename " + path);
        }
    }

    @Override
    public InputStream openRead(String path) throws IOException {
        return context.getContentResolver().openInputStream(existing(path).getUri());
    }

    @Override
    public OutputStream openWrite(String directory, String name) throws IOException {
        DocumentFile parent = existing(directory);
        DocumentFile file = parent.findFile(name);
        // An existing file is reused and overwritten; otherwise a new one is made with a generic
        // binary type.
        if (file == null) {
            file = parent.createFile("application/octet-stream", name);
        }
        if (file == null) {
            throw new IOException("Couldn't create " + name);
        }
        // Mode wt truncates the file, so writing over a longer file leaves none of its old bytes.
        return context.getContentResolver().openOutputStream(file.getUri(), "wt");
    }

    @Override
    public StorageClass storageClass(String path) throws IOException {
        // Always fails, so a session over this storage answers every storage class request with an
        // error.
        throw new IOException("Files on this device have no storage class");
    }

    private DocumentFile existing(String path) throws FileNotFoundException {
        DocumentFile file = find(path);
        if (file == null) {
            throw new FileNotFoundException(path);
        }
        return file;
    }

    /** The document at a path under the picked folder, or null. */
    private DocumentFile find(String path) {
        DocumentFile file = DocumentFile.fromTreeUri(context, treeUri);
        // Empty names from a leading, trailing or doubled slash are skipped, so / gives the root
        // and /a//b resolves like a/b. Once a name is not found, the result stays null.
        for (String name : path.split("/")) {
            if (file == null || name.isEmpty()) {
                continue;
            }
            file = file.findFile(name);
        }
        return file;
    }
}
