/*
 * Holds the conflicts in a list of its own, copied at construction, so later changes to the
 * caller's list do not reach it.
 */
package conflicts;

import com.server.auditor.ssh.client.vaults.conflicts.ConflictsArgData;

import java.util.ArrayList;
import java.util.List;

/** The conflicts the server reports for a vault action. */
public class ConflictsResponse {
    private final List<ConflictsArgData> conflicts;

    public ConflictsResponse(List<ConflictsArgData> conflicts) {
        this.conflicts = new ArrayList<>(conflicts);
    }

    public List<ConflictsArgData> getConflicts() {
        // Returns the stored list itself, not a copy.
        return conflicts;
    }
}
