/*
 * Checks a subscription period against an instant, accepting three ISO 8601 forms for its strings.
 */
package com.server.auditor.ssh.client.models

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

object SubscriptionUtils {

    /** Whether now lies within the period; a period whose dates can't be read is not active. */
    @JvmStatic
    fun isPeriodActive(period: SubscriptionPeriod, now: Instant = Instant.now()): Boolean {
        val from = parse(period.validFrom) ?: return false
        val until = parse(period.validUntil) ?: return false
        // The start is inclusive and the end exclusive: a now equal to validFrom is active, and
        // one equal to validUntil is not.
        return !now.isBefore(from) && now.isBefore(until)
    }

    /**
     * Tries an offset date-time, then an instant, then a bare date taken as midnight UTC. An empty
     * or unreadable string gives null.
     */
    private fun parse(date: String): Instant? =
        runCatching { OffsetDateTime.parse(date).toInstant() }.getOrNull()
            ?: runCatching { Instant.parse(date) }.getOrNull()
            ?: runCatching { LocalDate.parse(date).atStartOfDay().toInstant(ZoneOffset.UTC) }.getOrNull()
}
