/*
 * Wraps the master-password password layout, resolving the nested toolbar and four children when
 * the object is built. The private constructor leaves inflate as the only way in; properties
 * initialise top to bottom, so the first missing ID makes requireViewById throw
 * IllegalArgumentException and no object is returned.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import app.binding.ToolbarBinding
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R

/** The views of the master-password password layout. */
class MasterPasswordEnterPasswordScreenBinding private constructor(val root: View) {
    val toolbarLayout: ToolbarBinding = ToolbarBinding.bind(root.requireViewById(R.id.toolbar_layout))
    val passwordInputLayout: TextInputLayout = root.requireViewById(R.id.password_input_layout)
    val passwordEditText: EditText = root.requireViewById(R.id.password_edit_text)
    val continueButton: Button = root.requireViewById(R.id.continue_button)
    val forgotPasswordButton: Button = root.requireViewById(R.id.forgot_password_button)

    companion object {
        // also adds the view to parent before the lookups run; with attachToParent true but a null
        // parent nothing is added.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            MasterPasswordEnterPasswordScreenBinding(inflater.inflate(R.layout.master_password_enter_password, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
