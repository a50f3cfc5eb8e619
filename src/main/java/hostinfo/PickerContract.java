/*
 * Two callback interfaces for passing a Host out of a picker: one for the SFTP pane, one for a
 * picker screen.
 */
package hostinfo;

import com.server.auditor.ssh.client.models.Host;

/** How a picker hands back the host it picked. */
public interface PickerContract {

    /** The SFTP pane's receiver of a picked host. */
    interface HostSelectionListener {
        void onHostPicked(Host host);
    }

    /** A picker screen's receiver of the host it made or chose. */
    interface PickerListener {
        void onHostSelected(Host host);
    }
}
