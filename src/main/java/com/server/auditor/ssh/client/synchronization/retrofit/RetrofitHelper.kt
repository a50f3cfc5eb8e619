/*
 * Builds sync-server clients. Each call makes a new OkHttp client that adds the API key header to
 * every request, then binds SyncRestInterface with Gson conversion.
 */
package com.server.auditor.ssh.client.synchronization.retrofit

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {
    /** The sync server's address: the `sync_server_url` setting, unless the JVM property of that name overrides it. */
    private val baseUrl: String
        get() = System.getProperty("sync_server_url")
            ?: TermiusApplication.getContext().getString(R.string.sync_server_url)

    /** A client whose every request carries the account's API key. */
    @JvmStatic
    fun getAuthSyncRestInterface(apiKey: ApiKey): SyncRestInterface {
        // Gives "ApiKey a:k" for username a and key k; header() replaces any Authorization already
        // set on the request.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("Authorization", "ApiKey ${apiKey.username}:${apiKey.key}").build()
            )
        }.build()
        // baseUrl is read anew on every call, and Retrofit rejects a base URL that lacks a
        // trailing slash.
        return Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(SyncRestInterface::class.java)
    }
}
