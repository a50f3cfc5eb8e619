/*
 * Lets a screen hand a chosen multikey to whoever opens it.
 */
package actions;

import app.ssh.keygen.MultiKeyItem;

/** Opens a multikey. */
public interface SshKeyActions {
    void openMultiKey(MultiKeyItem multiKey);
}
