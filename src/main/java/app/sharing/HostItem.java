package app.sharing;

import com.server.auditor.ssh.client.models.Host;

public class HostItem extends HostListItem {

    private final Host host;

    public HostItem(Host host) {
        this.host = host;
    }

    public Host getHost() {
        return host;
    }

    @Override
    public String getTitle() {
        return host.getHeaderText();
    }
}
