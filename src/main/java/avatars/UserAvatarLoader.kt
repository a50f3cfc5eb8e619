/*
 * Downloads a user's avatar and writes the outcome to the avatar cache, storing null after a
 * failed download. refreshAvatar blocks its calling thread until this finishes.
 */
package avatars

import cache.AvatarsCacheRepository
import kotlinx.coroutines.runBlocking
import remote.AvatarApiRepository

internal class UserAvatarLoader(
    private val downloadUserAvatarApiRepository: AvatarApiRepository,
    private val avatarsCacheRepository: AvatarsCacheRepository
) {
    private suspend fun downloadAvatar(userId: Long) {
        // A zero id is skipped, with no request and no cache write.
        if (userId == 0L) return

        val result = downloadUserAvatarApiRepository.downloadAvatar(userId)
        if (result is AvatarApiRepository.AvatarDownloadResult.Success) {
            avatarsCacheRepository.saveAvatar(userId, result.bytes)
        } else if (result is AvatarApiRepository.AvatarDownloadResult.Failure) {
            avatarsCacheRepository.saveAvatar(userId, null)
        }
    }

    fun refreshAvatar(userId: Long) {
        runBlocking {
            downloadAvatar(userId)
        }
    }
}
