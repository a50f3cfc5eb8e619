/*
 * Enums of survey answers, plus one Parcelable holder for each survey stage. Each writeToParcel
 * writes its fields in a fixed order, and the matching CREATOR reads them back in that same order,
 * so a field added or moved must be changed on both sides together. Enum values travel as their
 * names and come back through valueOf, so a renamed constant makes reading an older parcel throw
 * IllegalArgumentException.
 */
package com.server.auditor.ssh.client.contracts

import android.os.Parcel
import android.os.Parcelable

enum class IntroductoryOfferSurveyAppUsageType { Work, Personal, Education }

enum class IntroductoryOfferSurveyManageDeviceType {
    OnPremiseServers, NetworkDevices, IoTDevices, CloudInfrastructure, Hardware, Other
}

enum class IntroductoryOfferSurveyHardwareTools { SerialCable }

enum class IntroductoryOfferSurveySecurityTools { SshCertificates, FIDO2Keys }

/**
 * The answers of the three survey stages. Each stage is Parcelable, since the screens hand it on
 * through the survey flow's saved state.
 */
object IntroductoryOfferSurvey {

    class AppUsageType(
        var selectedType: IntroductoryOfferSurveyAppUsageType? = null,
        var completed: Boolean = false
    ) : Parcelable {
        /**
         * Zero means the parcel holds no file descriptors.
         */
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A null selection is written as a null string; reading it back yields null rather
            // than a default type.
            parcel.writeString(selectedType?.name)
            // The flag goes out as 1 or 0 and comes back as true only for 1.
            parcel.writeInt(if (completed) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<AppUsageType> {
            /**
             * Reads the name and then the flag, the order in which they were written.
             */
            override fun createFromParcel(parcel: Parcel) = AppUsageType(
                parcel.readString()?.let { IntroductoryOfferSurveyAppUsageType.valueOf(it) },
                parcel.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<AppUsageType>(size)
        }
    }

    class ManageDevices(
        val selectedTypes: MutableSet<IntroductoryOfferSurveyManageDeviceType> = mutableSetOf(),
        var completed: Boolean = false
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The set is written as a list of names in its iteration order; a set cannot hold
            // duplicates, so none are written.
            parcel.writeStringList(selectedTypes.map { it.name })
            parcel.writeInt(if (completed) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<ManageDevices> {
            /**
             * A missing list reads as empty, and the names go into a new mutable set, so the
             * restored set is a separate instance that the screen can keep editing.
             */
            override fun createFromParcel(parcel: Parcel) = ManageDevices(
                parcel.createStringArrayList().orEmpty()
                    .mapTo(mutableSetOf()) { IntroductoryOfferSurveyManageDeviceType.valueOf(it) },
                parcel.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<ManageDevices>(size)
        }
    }

    class NeededTools(
        val selectedTunnellingTools: MutableSet<IntroductoryOfferSurveyTunnellingTools> = mutableSetOf(),
        val selectedHardwareTools: MutableSet<IntroductoryOfferSurveyHardwareTools> = mutableSetOf(),
        val selectedSecurityTools: MutableSet<IntroductoryOfferSurveySecurityTools> = mutableSetOf(),
        var completed: Boolean = false
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Tunnelling tools are written as Parcelable objects rather than names, unlike the
            // other two sets, so reading them needs a class loader that can find their class.
            parcel.writeParcelableArray(selectedTunnellingTools.toTypedArray(), flags)
            parcel.writeStringList(selectedHardwareTools.map { it.name })
            parcel.writeStringList(selectedSecurityTools.map { it.name })
            parcel.writeInt(if (completed) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<NeededTools> {
            /**
             * The four fields are read in write order: tunnelling tools, hardware tools, security
             * tools, completed flag. Each array element is cast back, so an element of any other
             * type throws ClassCastException.
             */
            override fun createFromParcel(parcel: Parcel) = NeededTools(
                parcel.readParcelableArray(IntroductoryOfferSurveyTunnellingTools::class.java.classLoader).orEmpty()
                    .mapTo(mutableSetOf()) { it as IntroductoryOfferSurveyTunnellingTools },
                parcel.createStringArrayList().orEmpty()
                    .mapTo(mutableSetOf()) { IntroductoryOfferSurveyHardwareTools.valueOf(it) },
                parcel.createStringArrayList().orEmpty()
                    .mapTo(mutableSetOf()) { IntroductoryOfferSurveySecurityTools.valueOf(it) },
                parcel.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<NeededTools>(size)
        }
    }
}
