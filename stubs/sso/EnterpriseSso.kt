// Stand-in for the vendor's enterprise single sign-on (pg.EnterpriseSsoInteractor and the
// li.SsoConfigRepository / li.SsoTokenRepository calls behind it): the account service stand-in
// says which e-mail domains sign in through an identity provider and trades the one-time token
// the provider hands back for a sign-in token.
package pg

import authserver.AuthServer
import kotlinx.coroutines.withContext
import li.SsoConfigRepository
import li.SsoTokenRepository
import java.io.IOException

class EnterpriseSsoInteractor(
    private val configRepository: SsoConfigRepository,
    private val tokenRepository: SsoTokenRepository,
    private val listener: Listener
) {
    interface Listener {
        fun onSsoLoginError(error: String)
        fun onSsoDisabled()
        fun onNetworkError()
        fun onSsoNotConfigured()
        fun onSsoUrlReceived(url: String)
        fun onSsoErrorResource(errorStringResource: Int)
        fun onSsoTokenError(error: String)
        fun onSsoFailed()
        fun onSsoRequestError(error: String)
        fun onServerUnavailable()
        fun onSsoTokenReceived(token: String)
        fun onSsoCancelled()
    }

    suspend fun startSso(email: String) {
        try {
            val url = withContext(configRepository.dispatcher) { AuthServer.ssoLoginUrl(email) }
            if (url == null) listener.onSsoNotConfigured() else listener.onSsoUrlReceived(url)
        } catch (e: IOException) {
            listener.onNetworkError()
        }
    }

    suspend fun exchangeOneToken(oneToken: String) {
        try {
            val token = withContext(tokenRepository.dispatcher) { AuthServer.exchangeSsoOneTimeToken(oneToken) }
            if (token == null) listener.onSsoTokenError("The sign-in link has expired.") else listener.onSsoTokenReceived(token)
        } catch (e: IOException) {
            listener.onServerUnavailable()
        }
    }
}
