/*
 * Lists the sync server's endpoints. Suspend functions return Response directly, while the others
 * return Call, which the caller must execute or enqueue before anything is sent.
 */
package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The sync server's calls made with the signed-in account's API key. */
interface SyncRestInterface {
    /** A user's avatar picture. */
    @GET("api/v1/account/avatar/{id}/")
    suspend fun downloadAvatar(@Path("id") userId: Long): Response<okhttp3.ResponseBody>

    /**
     * Uploads the account's key pair; the response body is read back as the same type.
     */
    @POST("api/v1/account/key-set/")
    fun postMyEncryptedKeySet(@Body keySet: EncryptedPersonalKeySet): Call<EncryptedPersonalKeySet>

    @GET("api/v1/account/key-set/")
    fun requestMyEncryptedKeySet(): Call<EncryptedPersonalKeySet>

    /**
     * Posts a team key encrypted for one member. A null member is left out of the JSON, since Gson
     * skips nulls by default.
     */
    @POST("api/v1/team/encryption-key/")
    fun postNewEncryptedEncryptionKey(@Body key: NewEncryptedEncryptionKey): Call<NewEncryptedEncryptionKey>

    @GET("api/v1/team/encryption-key/")
    fun requestMyEncryptedEncryptionKey(): Call<NewEncryptedEncryptionKey>

    /** The public keys of the team's members still waiting for the team's key, by e-mail. */
    @GET("api/v1/team/key-sets/")
    fun requestTeamKeySets(): Call<Map<String, String>>

    /**
     * Sends local changes as a raw JsonObject and gets the server's answer back untyped, so
     * callers build and parse both.
     */
    @POST("api/v1/sync/bulk/")
    fun postBulkSync(@Body changes: JsonObject): Call<JsonObject>

    /**
     * Void body: only the status matters.
     */
    @POST("api/v1/account/logout/")
    fun logout(): Call<Void>

    @GET("api/v1/account/bulk/")
    suspend fun requestBulkAccount(): Response<BulkAccountResponse>

    @POST("api/v1/team/invite/")
    fun postTeamInvites(@Body invites: JsonObject): Call<JsonObject>
}
