/*
 * A data class carrying an entity action's analytics fields at its start, including the source and
 * target vault types.
 */
package gk

import analytics.AnalyticsEvents

data class EntityActionStartedEvent(
    val action: AnalyticsEvents.EntityAction,
    val origin: AnalyticsEvents.ActionOrigin,
    val type: AnalyticsEvents.EntityType,
    val id: String,
    val target: AnalyticsEvents.TargetVaultType,
    val source: AnalyticsEvents.SourceVaultType,
)
