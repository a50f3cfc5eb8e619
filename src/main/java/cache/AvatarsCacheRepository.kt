package cache

import java.io.File

/** Users' avatars kept as files in a cache folder, one per user id; none when it is absent. */
class AvatarsCacheRepository(private val folder: File) {

    private fun fileOf(userId: Long) = File(folder, "avatar_$userId")

    /** Keeps the picture; null forgets the one kept. */
    fun saveAvatar(userId: Long, bytes: ByteArray?) {
        if (bytes == null) {
            fileOf(userId).delete()
        } else {
            folder.mkdirs()
            fileOf(userId).writeBytes(bytes)
        }
    }

    fun getAvatar(userId: Long): ByteArray? = fileOf(userId).takeIf { it.isFile }?.readBytes()
}
