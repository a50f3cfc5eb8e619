/*
 * Shows a one-field dialog whose OK and Cancel buttons hand their outcome to the previous
 * navigation back-stack entry through its SavedStateHandle. The text is wrapped in a small
 * Parcelable so it can be saved with that state. Dismissing the dialog any other way, such as with
 * Back, writes neither key.
 */
package com.server.auditor.ssh.client.keymanager

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.server.auditor.ssh.client.R

/**
 * A dialog to paste an SSH certificate into. The text goes back to the editor on the previous
 * back-stack entry under CERTIFICATE_PASTE_SCREEN_RESULT_KEY, a cancel under
 * CERTIFICATE_PASTE_SCREEN_RESULT_CANCEL.
 */
class CertificatePasteScreen : DialogFragment() {

    class PasteCertificateResultData(val certificate: String) : Parcelable {
        /**
         * Reads back the single string that writeToParcel writes; a null read becomes an empty
         * certificate.
         */
        constructor(parcel: Parcel) : this(parcel.readString().orEmpty())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(certificate)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so Kotlin exposes it as the static CREATOR field that Android looks up
         * when unparceling.
         */
        companion object CREATOR : Parcelable.Creator<PasteCertificateResultData> {
            override fun createFromParcel(parcel: Parcel) = PasteCertificateResultData(parcel)
            override fun newArray(size: Int): Array<PasteCertificateResultData?> = arrayOfNulls(size)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val input = EditText(requireContext()).apply {
            // With an id, the field's text is part of the dialog's saved view state across
            // recreation.
            id = R.id.paste_text
            hint = getString(R.string.paste_certificate_hint)
            // An optional "text" argument prefills the field.
            arguments?.getString("text")?.let { setText(it) }
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.paste_certificate_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                findNavController().previousBackStackEntry?.savedStateHandle?.set(
                    RESULT_KEY, PasteCertificateResultData(input.text.toString())
                )
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                findNavController().previousBackStackEntry?.savedStateHandle?.set(RESULT_CANCEL, true)
            }
            .create()
    }

    companion object {
        const val RESULT_KEY = "CERTIFICATE_PASTE_SCREEN_RESULT_KEY"
        const val RESULT_CANCEL = "CERTIFICATE_PASTE_SCREEN_RESULT_CANCEL"
    }
}
