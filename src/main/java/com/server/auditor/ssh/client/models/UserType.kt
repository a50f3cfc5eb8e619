/*
 * Models the plan as a sealed set of cases, so a when over UserType must cover each one. Paid and
 * trial cases carry whether they expired and their SubscriptionPeriod, team cases also carry the
 * team name, and TeamTrialWithPro bundles a TeamTrialOwner with a Pro.
 */
package com.server.auditor.ssh.client.models

/** The user's plan, as the account's stored type and periods describe it. */
sealed class UserType {
    object Undefined : UserType()

    /** The free plan. */
    object Starter : UserType()

    data class Pro(val isExpired: Boolean, val period: SubscriptionPeriod) : UserType()

    data class ProTrial(val isExpired: Boolean, val period: SubscriptionPeriod) : UserType()

    data class TeamMember(val isExpired: Boolean, val teamName: String, val period: SubscriptionPeriod) : UserType()

    /**
     * Unlike TeamMember, period comes before teamName here, so positional arguments must follow
     * each case's own order.
     */
    data class TeamOwner(val isExpired: Boolean, val period: SubscriptionPeriod, val teamName: String) : UserType()

    data class TeamTrialOwner(val isExpired: Boolean, val period: SubscriptionPeriod, val teamName: String) : UserType()

    /** A team-trial owner who also pays for a personal plan. */
    data class TeamTrialWithPro(val teamTrialOwner: TeamTrialOwner, val pro: Pro) : UserType()

    data class GitHubStudent(val isExpired: Boolean, val period: SubscriptionPeriod, val teamName: String) : UserType()

    data class GitHubTeacher(val isExpired: Boolean, val period: SubscriptionPeriod, val teamName: String) : UserType()
}
