/*
 * A host list row holding one Identity with view type 0; its title is read from the identity on
 * every call.
 */
package app.sharing;

import com.server.auditor.ssh.client.models.Identity;

public class IdentityItem extends HostListItem {

    private final Identity identity;

    public IdentityItem(Identity identity) {
        this.identity = identity;
    }

    public Identity getIdentity() {
        return identity;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public String getTitle() {
        return identity.getTitle();
    }
}
