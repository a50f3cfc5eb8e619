package com.server.auditor.ssh.client.models

/** The dates a plan runs between, as the server sends them (ISO 8601); empty when unknown. */
data class SubscriptionPeriod(val validFrom: String, val validUntil: String)
