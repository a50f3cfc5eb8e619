/*
 * A data class carrying the analytics fields for an entity action that has finished.
 */
package gk

import analytics.AnalyticsEvents

data class EntityActionCompletedEvent(
    val action: AnalyticsEvents.EntityAction,
    val id: String,
    val type: AnalyticsEvents.EntityType,
    val origin: AnalyticsEvents.ActionOrigin,
)
