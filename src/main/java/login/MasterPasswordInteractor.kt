package login

import api.AuthApiClient
import auth.AuthTokenHelper
import authserver.AuthServer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.account.AuthenticationModel
import com.server.auditor.ssh.client.models.account.EnterpriseSingleSignOnAuthentication
import com.server.auditor.ssh.client.models.account.FirebaseSingleSignOnAuthentication
import com.server.auditor.ssh.client.presenters.account.toAuthResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import device.DeviceRegistration
import helpers.AnalyticsTracker
import helpers.ApiKeyStore
import helpers.AuthLocalStore
import helpers.EncryptedStorage
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import repository.DbAdapters
import java.io.IOException

/** Signs in to the account service with an e-mail and password. */
class MasterPasswordInteractor(
    private val authTokenHelper: AuthTokenHelper,
    private val authApiClient: AuthApiClient,
    private val dbAdapters: DbAdapters,
    private val authLocalStore: AuthLocalStore,
    private val apiKeyStore: ApiKeyStore,
    private val deviceRegistration: DeviceRegistration,
    private val encryptedStorage: EncryptedStorage,
    private val analyticsTracker: AnalyticsTracker,
    private val callback: Callback
) {
    class Credentials(val authenticationModel: AuthenticationModel, val password: ByteArray)

    interface Callback {
        fun showLoadingIndicator()
        fun showMinimalVersionError(error: MinimalVersionErrorModel)
        fun reportLoginError(details: String)
        fun showCheckingState()
        fun showMessage(message: String)
        fun showErrorMessage(error: String)
        fun showRequestError(message: String)
        fun showInvalidCredentials(message: String)
        fun onAuthResponse(authResponseModel: AuthResponseModel)
        fun showException(e: Exception)
        fun showNetworkError(e: Exception)
        fun onAuthyTokenError(error: AuthyTokenErrorModel)
        fun onAuthResponseReceived(authResponseModel: AuthResponseModel)
        fun onCredentialsReceived(credentials: Credentials)
        fun showStatusCode(statusCode: Int?)
    }

    /** [password] is the UTF-8 encoded password. */
    fun login(authenticationModel: AuthenticationModel, password: ByteArray) {
        MainScope().launch {
            try {
                val firebaseToken = (authenticationModel as? FirebaseSingleSignOnAuthentication)?.firebaseToken
                    ?: (authenticationModel as? EnterpriseSingleSignOnAuthentication)?.token
                when (val result = authApiClient.login(authenticationModel.email, String(password), firebaseToken)) {
                    is AuthServer.LoginResult.Success -> callback.onAuthResponseReceived(result.toAuthResponse())
                    AuthServer.LoginResult.TwoFactorRequired -> callback.onAuthyTokenError(AuthyTokenErrorModel())
                    AuthServer.LoginResult.InvalidCredentials ->
                        callback.showInvalidCredentials(TermiusApplication.getContext().getString(R.string.error_wrong_password))
                    is AuthServer.LoginResult.Throttled -> callback.showStatusCode(result.seconds)
                }
            } catch (e: IOException) {
                callback.showNetworkError(e)
            }
        }
    }

    fun handleCredentials(credentials: Credentials) = login(credentials.authenticationModel, credentials.password)
}
