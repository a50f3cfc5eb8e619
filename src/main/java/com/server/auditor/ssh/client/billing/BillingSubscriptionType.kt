/*
 * Each Pro plan carries its store product id, and BillingSubscriptionType.Pro wraps one for the
 * billing calls, which read type.productId.
 */
package com.server.auditor.ssh.client.billing

/** The subscriptions the app sells; each maps to one store product. */
enum class ProSubscriptionType(val productId: String) {
    AnnualFreeTrial("pro_annual_free_trial"),
    MonthlyFreeTrial("pro_monthly_free_trial"),
    Annual("pro_annual"),
    Monthly("pro_monthly")
}

sealed class BillingSubscriptionType {
    data class Pro(val type: ProSubscriptionType) : BillingSubscriptionType()
}
