/*
 * A single-method lookup interface. What an unknown id returns is left to the implementation.
 */
package identities;

import com.server.auditor.ssh.client.models.Identity;

/** Looks an identity up by its local id. */
public interface IdentityProvider {
    Identity getIdentity(long id);
}
