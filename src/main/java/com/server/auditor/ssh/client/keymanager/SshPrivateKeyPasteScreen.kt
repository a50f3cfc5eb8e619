/*
 * Works like the certificate paste dialog, but before returning the text it asks Keygen for the
 * matching public key with an empty passphrase. It then sends both values in one Parcelable.
 * Nothing is written when the dialog is dismissed other than through its buttons, and nothing is
 * delivered when there is no previous back-stack entry.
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
import com.valmenex.termius.libtermius.Keygen

/**
 * A dialog to paste a private key into. The text goes back to the editor on the previous back-stack
 * entry under SSH_PRIVATE_KEY_PASTE_SCREEN_RESULT_KEY (with the public key when the key opens
 * without a passphrase), a cancel under SSH_PRIVATE_KEY_PASTE_SCREEN_RESULT_CANCEL.
 */
class SshPrivateKeyPasteScreen : DialogFragment() {

    class PastePrivateKeyResultData(val privateKey: String, val publicKey: String?) : Parcelable {
        /**
         * Fields are read in the order writeToParcel writes them; a null private key reads back as
         * empty, while a null public key stays null.
         */
        constructor(parcel: Parcel) : this(parcel.readString().orEmpty(), parcel.readString())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(privateKey)
            dest.writeString(publicKey)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so it appears as the static field that Android's unparceling looks up.
         */
        companion object CREATOR : Parcelable.Creator<PastePrivateKeyResultData> {
            override fun createFromParcel(parcel: Parcel) = PastePrivateKeyResultData(parcel)
            override fun newArray(size: Int): Array<PastePrivateKeyResultData?> = arrayOfNulls(size)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val input = EditText(requireContext()).apply {
            // The id keeps the typed key in the dialog's saved view state across recreation.
            id = R.id.paste_text
            hint = getString(R.string.paste_private_key_hint)
            arguments?.getString("text")?.let { setText(it) }
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.paste_private_key_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> onPasted(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancelled() }
            .create()
    }

    private fun onPasted(privateKey: String) {
        // An empty result from Keygen becomes null, so the receiver tests a single value for a
        // missing public key.
        val publicKey = Keygen.generatePublicFromPrivate(privateKey, "").ifEmpty { null }
        findNavController().previousBackStackEntry?.savedStateHandle?.set(
            RESULT_KEY, PastePrivateKeyResultData(privateKey, publicKey)
        )
    }

    private fun onCancelled() {
        findNavController().previousBackStackEntry?.savedStateHandle?.set(RESULT_CANCEL, true)
    }

    companion object {
        const val RESULT_KEY = "SSH_PRIVATE_KEY_PASTE_SCREEN_RESULT_KEY"
        const val RESULT_CANCEL = "SSH_PRIVATE_KEY_PASTE_SCREEN_RESULT_CANCEL"
    }
}
