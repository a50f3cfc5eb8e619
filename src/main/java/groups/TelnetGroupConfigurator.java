/*
 * Has the same static entry point as the SSH configurator, but the method body is empty, so
 * calling it leaves any host unchanged.
 */
package groups;

import com.server.auditor.ssh.client.models.Host;

/** Gives a host its group's Telnet settings; hosts here carry no Telnet properties, so none are set. */
public final class TelnetGroupConfigurator {

    private TelnetGroupConfigurator() {
    }

    public static void applyGroupConfig(Host host) {
    }
}
