/*
 * Wraps a sign-in response so it can pass through an Android Parcel from one screen to another.
 * The wrapper adds no fields of its own. Writing and reading both hand the work to
 * AuthResponseModel, so its parcel layout is exactly that model's layout.
 */
package com.server.auditor.ssh.client.contracts.auth

import android.os.Parcel
import android.os.Parcelable
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel

/** The sign-in result the two-factor code screen hands back to the screen that opened it. */
data class Login2faAuthResponseModel(val authResponseModel: AuthResponseModel) : Parcelable {

    /**
     * Writes nothing before the wrapped model, which lets createFromParcel pass the same parcel
     * straight to AuthResponseModel. Any field added here must be written and read in the same
     * order on both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = authResponseModel.writeToParcel(dest, flags)

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<Login2faAuthResponseModel> {
        override fun createFromParcel(source: Parcel) =
            Login2faAuthResponseModel(AuthResponseModel.createFromParcel(source))

        override fun newArray(size: Int): Array<Login2faAuthResponseModel?> = arrayOfNulls(size)
    }
}
