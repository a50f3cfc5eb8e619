/*
 * An immutable value holding one listing entry's name, type flags, size, modification time and
 * permission bits. All are set once in the constructor and read through getters.
 */
package files;

/** One row of an SFTP listing: a file, a folder or a link to a folder. */
public class SftpEntry {

    private final String name;
    private final boolean directory;
    /**
     * Kept apart from directory, so a link to a folder can be told from a real folder.
     */
    private final boolean symlinkToDirectory;
    private final long size;
    private final long modified;
    private final int permissions;

    public SftpEntry(String name, boolean directory, boolean symlinkToDirectory, long size, long modified,
                     int permissions) {
        this.name = name;
        this.directory = directory;
        this.symlinkToDirectory = symlinkToDirectory;
        this.size = size;
        this.modified = modified;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isSymlinkToDirectory() {
        return symlinkToDirectory;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }

    public int getPermissions() {
        return permissions;
    }
}
