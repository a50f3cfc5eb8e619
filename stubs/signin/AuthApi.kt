// Stand-in for the vendor's sign-in API client: answers from the account service stand-in.
package authapi

import authserver.AuthServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthApi(private val settings: Any?, private val secureStorage: Any?, private val apiClient: Any?) {
    suspend fun isRegistered(email: String): Boolean =
        withContext(Dispatchers.IO) { AuthServer.isRegistered(email) }
}
