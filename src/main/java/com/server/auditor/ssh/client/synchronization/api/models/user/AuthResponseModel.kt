/*
 * Bundles the API key with the account profile. Both parcel directions go through Gson, one string
 * each way, and nothing else is written.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

/**
 * What a successful sign-in gives: the account's API key and its profile from the sync server.
 * Passed between the sign-in screens; parcelled as its JSON.
 */
data class AuthResponseModel(
    val apiKey: ApiKey?,
    val bulkAccountResponse: BulkAccountResponse
) : Parcelable {

    /**
     * Writes only that one string; flags are ignored.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AuthResponseModel> {
        /**
         * Reads back the single string that writeToParcel wrote. Gson fills the fields directly,
         * so no constructor check runs on them.
         */
        override fun createFromParcel(source: Parcel): AuthResponseModel =
            Gson().fromJson(source.readString(), AuthResponseModel::class.java)

        override fun newArray(size: Int): Array<AuthResponseModel?> = arrayOfNulls(size)
    }
}
