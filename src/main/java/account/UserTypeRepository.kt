/*
 * Turns the account type string kept in shared preferences into a UserType, adding the
 * subscription period strings, the team name bytes from TermiusStorage and the trial promo flag.
 * The observable userTypeLiveData and the suspend loadUserType both go through the private
 * mapUserType. Each mapping reads preferences and storage again at that moment, so the result
 * reflects their current values. Strings matched by no branch map to UserType.Undefined.
 */
package account

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import com.server.auditor.ssh.client.models.SubscriptionUtils
import com.server.auditor.ssh.client.models.UserType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import preferences.LiveSharedPreferences
import promo.TrialPromoShowedInteractor

class UserTypeRepository(
    private val termiusStorage: TermiusStorage,
    private val liveSharedPreferences: LiveSharedPreferences,
    private val trialPromoShowedInteractor: TrialPromoShowedInteractor
) {

    companion object

    /**
     * The getter builds a new mapped LiveData on every access, and androidx map runs mapUserType
     * on the main thread for each value emitted. The !! throws if the observed value is ever null.
     */
    val userTypeLiveData: LiveData<UserType>
        get() = liveSharedPreferences.observeString("key_account_user_type", "")
            .map { mapUserType(it!!) }

    /**
     * Same mapping as the LiveData, but run on the IO dispatcher so the preference and storage
     * reads don't block the caller.
     */
    suspend fun loadUserType(): UserType = withContext(Dispatchers.IO) {
        mapUserType(storedUserType)
    }

    /**
     * A null from getString becomes a non-null string, so mapUserType always receives a value.
     */
    val storedUserType: String
        get() = liveSharedPreferences.sharedPreferences.getString("key_account_user_type","")?: ""

    private fun mapUserType(
        userType: String
    ): UserType {
        // Missing period keys fall back to empty strings, so a SubscriptionPeriod is always built,
        // even for branches that ignore it, such as Starter.
        val validPeriodFrom = liveSharedPreferences.sharedPreferences.getString("key_user_account_period_from", null)?: ""
        val validPeriodUntil = liveSharedPreferences.sharedPreferences.getString("key_user_account_period_until", null)?: ""
        // Absent team name bytes give an empty name; present bytes are decoded with the platform
        // default charset.
        val teamName: String = String(termiusStorage.teamName ?: ByteArray(0))
        val subscriptionPeriod = SubscriptionPeriod(validPeriodFrom, validPeriodUntil)
        // Matching is exact and case-sensitive. The leading Boolean of each type is true for the
        // "expired" strings and false otherwise.
        when (userType) {
            "Team member" -> {
                return UserType.TeamMember(false, teamName, subscriptionPeriod)
            }

            "Team Trial owner expired" -> {
                return UserType.TeamTrialOwner(true, subscriptionPeriod, teamName)
            }

            "Premium" -> {
                // A "Premium" account with this status gets both an expired TeamTrialOwner and a
                // Pro built from the personal subscription dates. The Pro is flagged expired when
                // isPeriodActive reports that period inactive.
                if (termiusStorage.accountStatus == "Premium Team Trial Expired") {
                    val personalSubscriptionValidFrom = termiusStorage.personalSubscriptionValidFrom
                    val personalSubscriptionValidUntil = termiusStorage.personalSubscriptionValidUntil
                    val personalSubscriptionPeriod = SubscriptionPeriod(personalSubscriptionValidFrom, personalSubscriptionValidUntil)
                    val trialTeamOwnerExpired = UserType.TeamTrialOwner(true, subscriptionPeriod, teamName)
                    val standalonePaidPlan = UserType.Pro(!SubscriptionUtils.isPeriodActive(personalSubscriptionPeriod), personalSubscriptionPeriod)
                    return UserType.TeamTrialWithPro(trialTeamOwnerExpired, standalonePaidPlan)
                } else {
                    return UserType.Pro(false, subscriptionPeriod)
                }
            }

            "Trial" -> {
                // A team trial owner may also hold a personal subscription
                return if (termiusStorage.isTeamTrialOwner) {
                    // Owners whose personal subscription flag is set get TeamTrialWithPro, with
                    // the Pro expired flag set when the personal period is inactive. Owners
                    // without the flag get only this TeamTrialOwner, and non-owners get ProTrial.
                    val trialTeamOwner = UserType.TeamTrialOwner(false, subscriptionPeriod, teamName)
                    val personalSubscriptionEnabledFlag =
                        liveSharedPreferences.sharedPreferences.getBoolean("key_account_has_personal_subscription", false)
                    if (personalSubscriptionEnabledFlag) {
                        val personalSubscriptionValidFrom = termiusStorage.personalSubscriptionValidFrom
                        val personalSubscriptionValidUntil = termiusStorage.personalSubscriptionValidUntil
                        val personalSubscriptionPeriod = SubscriptionPeriod(personalSubscriptionValidFrom, personalSubscriptionValidUntil)
                        return UserType.TeamTrialWithPro(
                            trialTeamOwner,
                            UserType.Pro(!SubscriptionUtils.isPeriodActive(personalSubscriptionPeriod), personalSubscriptionPeriod)
                        )
                    } else {
                        trialTeamOwner
                    }
                } else {
                    UserType.ProTrial(false, subscriptionPeriod)
                }
            }

            "Team owner" -> {
                return UserType.TeamOwner(false, subscriptionPeriod, teamName)
            }

            "Team owner expired" -> {
                return UserType.TeamOwner(true, subscriptionPeriod, teamName)
            }

            "GitHub student" -> {
                return UserType.GitHubStudent(false, subscriptionPeriod, teamName)
            }

            "GitHub student expired" -> {
                return UserType.GitHubStudent(true, subscriptionPeriod, teamName)
            }

            "GitHub teacher" -> {
                return UserType.GitHubTeacher(false, subscriptionPeriod, teamName)
            }

            "GitHub teacher expired" -> {
                return UserType.GitHubTeacher(true, subscriptionPeriod, teamName)
            }

            // Free means we are still on Starter
            "Free" -> return UserType.Starter

            "Trial expired" -> {
                // Once the trial promo has been shown, the account drops to Starter. Until then it
                // stays an expired ProTrial.
                return if (trialPromoShowedInteractor.isTrialPromoShown) {
                    UserType.Starter
                } else {
                    UserType.ProTrial(true, subscriptionPeriod)
                }
            }

            "Premium expired" -> {
                // As with "Trial expired": Starter after the promo, otherwise an expired Pro.
                return if (trialPromoShowedInteractor.isTrialPromoShown) {
                    UserType.Starter
                } else {
                    UserType.Pro(true, subscriptionPeriod)
                }
            }

            "Team member expired" -> {
                // TeamMember takes teamName before the period, unlike TeamOwner and the other team
                // types.
                return UserType.TeamMember(true, teamName, subscriptionPeriod)
            }

            else -> return UserType.Undefined
        }
    }
}
