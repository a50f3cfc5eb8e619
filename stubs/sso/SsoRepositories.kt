// Stand-ins for the vendor's single sign-on configuration and token endpoints: they only carry the
// dispatcher the calls run on; the answers come from the account service stand-in.
package li

import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher

class SsoConfigRepository(val apiClient: Any?, val dispatcher: CoroutineDispatcher, val gson: Gson)

class SsoTokenRepository(val apiClient: Any?, val dispatcher: CoroutineDispatcher, val gson: Gson)
