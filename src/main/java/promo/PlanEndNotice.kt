/*
 * flowFor blocks the calling thread until the user type loads. It then maps an expired trial or an
 * expired plan to a flow XML resource id, and returns null otherwise.
 */
package promo

import account.UserTypeRepository
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.UserType
import kotlinx.coroutines.runBlocking
import preferences.LiveSharedPreferences

/**
 * The premium flow the main window opens at start when the account's trial or plan has run out, as
 * the account service last told (`UserTypeRepository`): the trial-extension offer after a trial,
 * choosing a plan after a plan. Once shown, the account counts as Starter and nothing opens again.
 */
object PlanEndNotice {

    fun flowFor(storage: TermiusStorage): Int? {
        val promo = TrialPromoShowedInteractor(storage.insensitiveKeyValueRepository)
        val userType = runBlocking {
            UserTypeRepository(storage, LiveSharedPreferences(storage.preferences), promo).loadUserType()
        }
        val flow = when {
            userType is UserType.ProTrial && userType.isExpired -> R.xml.pro_trial_flow
            userType is UserType.Pro && userType.isExpired -> R.xml.purchase_flow
            else -> return null
        }
        // Reached only when a flow was chosen, because the other case returns early. For example,
        // an unexpired Pro gives null and leaves the flag unset.
        promo.setTrialPromoShown()
        return flow
    }
}
