/*
 * Immutable carrier of a finished vault action's type, operation id, item counts and source. All
 * are public final fields set by the constructor, none checked for null.
 */
package vaultevents;

import analytics.AnalyticsEvents;

/** Analytics of a vault action that finished. */
public class ShareEventCompleted {
    public final AnalyticsEvents.VaultActionType type;
    public final String operationId;
    public final AnalyticsEvents.VaultActionStats stats;
    public final AnalyticsEvents.VaultActionSource source;

    public ShareEventCompleted(AnalyticsEvents.VaultActionType type, String operationId,
                               AnalyticsEvents.VaultActionStats stats, AnalyticsEvents.VaultActionSource source) {
        this.type = type;
        this.operationId = operationId;
        this.stats = stats;
        this.source = source;
    }
}
