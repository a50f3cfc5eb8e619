/*
 * Declares four plain holder classes. The two with constructors only keep the given values as
 * properties; the other two hold nothing.
 */
package helpers

import analytics.Analytics
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.CoroutineDispatcher
import storage.KeyValueStorage

// Collaborators the password sign-in is built with; the sign-in itself calls none of their members.
class AuthLocalStore
class ApiKeyStore
class EncryptedStorage(val keyValueStorage: KeyValueStorage, val storage: TermiusStorage)
class AnalyticsTracker(val analytics: Analytics, val dispatcher: CoroutineDispatcher)
