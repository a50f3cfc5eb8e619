/*
 * Gives typed access to the e-mail dialog's input field and its TextInputLayout. requireViewById
 * throws IllegalArgumentException at construction if either ID is missing, and inflate passes no
 * parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R

/** The views of the e-mail input dialog. */
class EmailInputDialogBinding private constructor(val root: View) {
    val emailInputLayout: TextInputLayout = root.requireViewById(R.id.email_input_layout)
    val input: EditText = root.requireViewById(R.id.input)

    companion object {
        fun inflate(inflater: LayoutInflater) = EmailInputDialogBinding(inflater.inflate(R.layout.email_input_dialog, null))
    }
}
