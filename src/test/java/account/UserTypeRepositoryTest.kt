package account

import android.content.Context
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import com.server.auditor.ssh.client.models.UserType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.LiveSharedPreferences
import promo.TrialPromoShowedInteractor
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class UserTypeRepositoryTest {

    private val storage = TermiusStorage.getInstance()
    private val account = RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
    private val promo = RuntimeEnvironment.getApplication().getSharedPreferences("promo", Context.MODE_PRIVATE)
    private val repository = UserTypeRepository(storage, LiveSharedPreferences(account), TrialPromoShowedInteractor(promo))

    private val lastYear = SubscriptionPeriod(LocalDate.now().minusYears(1).toString(), LocalDate.now().minusDays(1).toString())
    private val thisYear = SubscriptionPeriod(LocalDate.now().minusDays(1).toString(), LocalDate.now().plusYears(1).toString())

    @After
    fun clear() = storage.preferences.edit().clear().apply()

    private fun account(type: String, period: SubscriptionPeriod = thisYear) = account.edit()
        .putString("key_account_user_type", type)
        .putString("key_user_account_period_from", period.validFrom)
        .putString("key_user_account_period_until", period.validUntil)
        .apply()

    private fun personalPlan(period: SubscriptionPeriod) = storage.preferences.edit()
        .putString(TermiusStorage.KEY_PERSONAL_SUBSCRIPTION_FROM, period.validFrom)
        .putString(TermiusStorage.KEY_PERSONAL_SUBSCRIPTION_UNTIL, period.validUntil)
        .apply()

    @Test
    fun premiumAfterAnExpiredTeamTrialKeepsThePersonalPlanOnlyWhileItRuns() = runBlocking {
        account("Premium")
        storage.preferences.edit().putString(TermiusStorage.KEY_ACCOUNT_STATUS, "Premium Team Trial Expired").apply()

        personalPlan(thisYear)
        val current = repository.loadUserType() as UserType.TeamTrialWithPro
        assertEquals(true, current.teamTrialOwner.isExpired)
        assertEquals(UserType.Pro(false, thisYear), current.pro)

        personalPlan(lastYear)
        val lapsed = repository.loadUserType() as UserType.TeamTrialWithPro
        assertEquals(UserType.Pro(true, lastYear), lapsed.pro)
    }

    @Test
    fun plainPlansMapToTheirTypes() = runBlocking {
        account("Premium")
        assertEquals(UserType.Pro(false, thisYear), repository.loadUserType())
        account("Free")
        assertEquals(UserType.Starter, repository.loadUserType())
        account("Trial")
        assertEquals(UserType.ProTrial(false, thisYear), repository.loadUserType())
        account("premium")
        assertEquals(UserType.Undefined, repository.loadUserType())
    }

    @Test
    fun anExpiredTrialIsStarterOnceItsPromoWasShown() = runBlocking {
        account("Trial expired", lastYear)
        assertEquals(UserType.ProTrial(true, lastYear), repository.loadUserType())
        promo.edit().putBoolean(TrialPromoShowedInteractor.TRIAL_PROMO_SHOWN_KEY, true).apply()
        assertEquals(UserType.Starter, repository.loadUserType())
    }
}
