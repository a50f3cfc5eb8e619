/*
 * Maps vault action inputs to analytics enums and counts. Callers reach the methods through the
 * single Companion instance, since neither the outer class nor Companion can be built elsewhere. A
 * title, a personal flag and a nullable vault id each pick one enum value, and toStats tallies
 * item types for the event.
 */
package vaultanalytics;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.List;

import analytics.AnalyticsEvents;

/** Turns a vault action into its analytics values. */
public final class VaultActionAnalyticsMapper {

    public static final class Companion {
        private Companion() {
        }

        /** "Move" or "Copy"; null for any other title. */
        public AnalyticsEvents.VaultActionType toActionType(String actionTitle) {
            // The match is exact and case-sensitive: "move" gives null, so callers get no type for
            // it.
            if ("Move".equals(actionTitle)) return AnalyticsEvents.VaultActionType.MOVE;
            if ("Copy".equals(actionTitle)) return AnalyticsEvents.VaultActionType.COPY;
            return null;
        }

        public AnalyticsEvents.TargetVaultKind toTargetVaultKind(boolean toPersonalVault) {
            return toPersonalVault ? AnalyticsEvents.TargetVaultKind.PERSONAL : AnalyticsEvents.TargetVaultKind.TEAM;
        }

        public AnalyticsEvents.SourceVaultKind toSourceVaultKind(Long encryptedWith) {
            // Any non-null id counts as team, whatever its value.
            return encryptedWith == null ? AnalyticsEvents.SourceVaultKind.PERSONAL : AnalyticsEvents.SourceVaultKind.TEAM;
        }

        /** How many identities and keys the items are. */
        public AnalyticsEvents.VaultActionStats toStats(List<?> items) {
            // Items of other types add to neither count. [identity, key, identity, host] gives 2
            // identities and 1 key, and an empty list gives 0 and 0.
            int identities = 0;
            int keys = 0;
            for (Object item : items) {
                if (item instanceof IdentityDBModel) identities++;
                else if (item instanceof SshKeyDBModel) keys++;
            }
            return new AnalyticsEvents.VaultActionStats(identities, keys);
        }
    }

    public static final Companion Companion = new Companion();

    private VaultActionAnalyticsMapper() {
    }
}
