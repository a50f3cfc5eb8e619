package events

import analytics.AnalyticsEvents

/** An analytics event about a port-forwarding rule. */
data class RuleEvent(
    val action: AnalyticsEvents.Action,
    val flow: AnalyticsEvents.Flow,
    val target: AnalyticsEvents.Target,
    val targetId: String,
    val scope: AnalyticsEvents.Scope,
    val owner: AnalyticsEvents.Owner
)
