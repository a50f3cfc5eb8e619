package com.server.auditor.ssh.client.billing

import java.io.Serializable

/** A store purchase that still has to be acknowledged; handed between screens as a nav argument. */
data class AcknowledgeSubscriptionInfo(
    val productId: String,
    val purchaseToken: String,
    val purchaseTime: Long
) : Serializable
