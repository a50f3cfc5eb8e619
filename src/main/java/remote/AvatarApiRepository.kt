/*
 * Makes one request per call and turns any non-success status, missing body or IOException into
 * Failure; other exceptions pass to the caller.
 */
package remote

import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import timber.log.Timber
import java.io.IOException

/** Downloads users' avatars from the sync server. */
class AvatarApiRepository(private val api: SyncRestInterface) {

    sealed class AvatarDownloadResult {
        class Success(val bytes: ByteArray) : AvatarDownloadResult()
        object Failure : AvatarDownloadResult()
    }

    /** The picture, or Failure when the server has none or can't be reached. */
    suspend fun downloadAvatar(userId: Long): AvatarDownloadResult = try {
        val response = api.downloadAvatar(userId)
        val body = response.body()
        // bytes() reads the whole body into memory; an IOException while reading is also caught
        // below.
        if (response.isSuccessful && body != null) AvatarDownloadResult.Success(body.bytes())
        else AvatarDownloadResult.Failure
    } catch (e: IOException) {
        Timber.w(e, "avatar download failed")
        AvatarDownloadResult.Failure
    }
}
