/*
 * Singleton callback that clears a given text input field by handing it to the dialog's
 * clearTextField helper.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.google.android.material.textfield.TextInputEditText

object InputFieldResetter : (TextInputEditText) -> Unit {

    override fun invoke(textInputField: TextInputEditText) {
        NewConnectionFlowDialog.clearTextField(textInputField)
    }

}
