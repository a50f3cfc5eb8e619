/*
 * Holds only the Type enum of screens, whose sole value is SFTP; the private constructor blocks
 * instances.
 */
package app.sharing;

/** Where a shared-vault hint is shown. */
public final class SharingScreen {

    public enum Type {
        SFTP
    }

    private SharingScreen() {
    }
}
