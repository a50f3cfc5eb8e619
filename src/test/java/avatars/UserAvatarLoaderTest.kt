package avatars

import cache.AvatarsCacheRepository
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import remote.AvatarApiRepository
import syncserver.SyncServer
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files

/** Refreshing a user's avatar from the sync server into the cache. */
@RunWith(RobolectricTestRunner::class)
class UserAvatarLoaderTest {
    private val server = SyncServer()
    private val cache = AvatarsCacheRepository(Files.createTempDirectory("avatars").toFile())

    @After
    fun stop() {
        server.close()
        System.clearProperty("sync_server_url")
    }

    private fun loader(): UserAvatarLoader {
        System.setProperty("sync_server_url", server.url)
        server.addAccount("ann@example.com", "k-1")
        val api = RetrofitHelper.getAuthSyncRestInterface(ApiKey("ann@example.com", "k-1"))
        return UserAvatarLoader(AvatarApiRepository(api), cache)
    }

    private fun upload(userId: Long, picture: String) {
        val connection = URL("${server.url}api/v1/account/avatar/$userId/").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "ApiKey ann@example.com:k-1")
        connection.outputStream.use { it.write(picture.toByteArray()) }
        check(connection.responseCode == 201)
    }

    @Test
    fun anAvatarIsDownloadedIntoTheCacheAndAMissingOneIsForgotten() {
        val loader = loader()
        upload(3_000_000_000L, "PNG-ann")

        loader.refreshAvatar(3_000_000_000L)
        assertArrayEquals("PNG-ann".toByteArray(), cache.getAvatar(3_000_000_000L))
        assertNull(cache.getAvatar(-1_294_967_296L))

        cache.saveAvatar(8L, "old".toByteArray())
        loader.refreshAvatar(8L)
        assertNull(cache.getAvatar(8L))
    }
}
