/*
 * Immutable carrier of a vault action that is starting: its type, source, item counts, operation
 * id, and the kinds of source and target vault, all as public final fields.
 */
package vaultevents;

import analytics.AnalyticsEvents;

/** Analytics of a vault action that starts. */
public class ShareEventRequest {
    public final AnalyticsEvents.VaultActionType type;
    public final AnalyticsEvents.VaultActionSource source;
    public final AnalyticsEvents.VaultActionStats stats;
    public final String operationId;
    /**
     * The target and source kinds are independent fields, so any pairing, even personal to
     * personal, can be held.
     */
    public final AnalyticsEvents.TargetVaultKind targetVaultKind;
    public final AnalyticsEvents.SourceVaultKind sourceVaultKind;

    public ShareEventRequest(AnalyticsEvents.VaultActionType type, AnalyticsEvents.VaultActionSource source,
                             AnalyticsEvents.VaultActionStats stats, String operationId,
                             AnalyticsEvents.TargetVaultKind targetVaultKind,
                             AnalyticsEvents.SourceVaultKind sourceVaultKind) {
        this.type = type;
        this.source = source;
        this.stats = stats;
        this.operationId = operationId;
        this.targetVaultKind = targetVaultKind;
        this.sourceVaultKind = sourceVaultKind;
    }
}
