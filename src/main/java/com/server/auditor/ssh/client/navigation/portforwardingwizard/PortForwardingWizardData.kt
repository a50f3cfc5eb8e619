/*
 * Carries the wizard's answers between steps as a hand-written Parcelable. writeToParcel and
 * CREATOR must keep the same field order, because each read takes the next value in the parcel. A
 * new field has to be added at the same position in both.
 */
package com.server.auditor.ssh.client.navigation.portforwardingwizard

import android.os.Parcel
import android.os.Parcelable

/**
 * What the port-forwarding wizard has gathered so far, handed from step to step: the rule type
 * (0 local, 1 remote, 2 dynamic), the host the rule runs through, the port and bind address it
 * listens on, and the destination it forwards to; [targetEncryptedWith] is the vault the host list
 * shows (null: personal).
 */
class PortForwardingWizardData(
    var portForwardingType: Int = 0,
    var hostId: Long = -1L,
    var localPortNumber: Int = 0,
    var bindAddress: String = "",
    var destinationAddress: String = "",
    var destinationPortNumber: Int = 0,
    var targetEncryptedWith: Long? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(portForwardingType)
        parcel.writeLong(hostId)
        parcel.writeInt(localPortNumber)
        parcel.writeString(bindAddress)
        parcel.writeString(destinationAddress)
        parcel.writeInt(destinationPortNumber)
        // writeValue can record a null vault id, which writeLong cannot.
        parcel.writeValue(targetEncryptedWith)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PortForwardingWizardData> {
            override fun createFromParcel(parcel: Parcel) = PortForwardingWizardData(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                parcel.readInt(),
                parcel.readValue(Long::class.java.classLoader) as Long?
            )

            override fun newArray(size: Int) = arrayOfNulls<PortForwardingWizardData>(size)
        }
    }
}
