/*
 * Wraps an SshKeyDBModel as a list row, copying its id, label, biometric alias, shared flag and
 * vault at construction. The username is filled later by load, which queries the identity table on
 * the calling thread. getUsername gives "" until then. hasCertificate is set by the caller, not
 * read from the model.
 */
package app.ssh.keygen;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.List;

import core.App;

/** An SSH key as a list row: its label, vault, biometric alias and whether it has a certificate. */
public class SshKey2 {

    private final int id;
    private final String label;
    private final String biometricAlias;
    private final boolean isShared;
    private final Long encryptedWith;
    private boolean hasCertificate;
    private String username;

    public SshKey2(SshKeyDBModel model) {
        // The long database id is narrowed to int; equality and hashCode use this int alone.
        id = (int) model.getIdInDatabase();
        label = model.getLabel();
        biometricAlias = model.getBiometricAlias();
        isShared = model.isShared();
        encryptedWith = model.getEncryptedWith();
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /** The label, under the name the rows use. */
    public String getName() {
        return label;
    }

    /**
     * Reads, once, the username of the first identity that signs in with this key; a key that no
     * identity uses has an empty one.
     */
    public void load() {
        // A non-null username, even "", means load already ran. Setting "" first keeps a key with
        // no identity from querying again.
        if (username != null) return;
        username = "";
        List<IdentityDBModel> identities = App.getInstance().getIdentityDBAdapter()
                .getItemListWhichNotDeleted();
        for (IdentityDBModel identity : identities) {
            Long keyId = identity.getSshKeyId();
            // keyId == id unboxes the Long and compares as long. An identity with a null username
            // is passed over, and the search goes on.
            if (keyId != null && keyId == id && identity.getUsername() != null) {
                username = identity.getUsername();
                return;
            }
        }
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public boolean hasCertificate() {
        return hasCertificate;
    }

    public void setHasCertificate(boolean hasCertificate) {
        this.hasCertificate = hasCertificate;
    }

    /** The alias of the device-held key; null for a plain key. */
    public String getBiometricAlias() {
        return biometricAlias;
    }

    public boolean isShared() {
        return isShared;
    }

    public Long getEncryptedWith() {
        return encryptedWith;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SshKey2 && ((SshKey2) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
