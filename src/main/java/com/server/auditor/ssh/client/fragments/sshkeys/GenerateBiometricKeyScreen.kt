/*
 * Acts as the Moxy MVP view for generating a biometric SSH key. It forwards user actions to
 * GenerateBiometricKeyPresenter: back, generate, title edits, taps on the documentation link and
 * screen resumes. It then renders whatever the presenter requests: dialogs, a progress dialog,
 * error visibility, button state and navigation to the key edit screen. Each non-empty presenter
 * callback does its UI work inside a viewHelper block. The view binding exists only between
 * onCreateView and onDestroyView. Back requests from the toolbar button and from the system
 * dispatcher both go to presenter.onBackClicked.
 */
package com.server.auditor.ssh.client.fragments.sshkeys

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.views.biometrickeys.BiometricKeysView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.server.auditor.ssh.client.presenters.biometrickeys.GenerateBiometricKeyPresenter
import com.server.auditor.ssh.client.widget.vaultselector.VaultSelectorView
import databinding.GenerateBiometricKeyBinding
import dialogs.ProcessingDialogBuilder
import coroutines.CoroutineViewHelper.launchOnLifecycle as viewHelper
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.LinkHelper

class GenerateBiometricKeyScreen : MvpAppCompatFragment(), BiometricKeysView,
    VaultSelectorView.OnVaultSelectedListener {

    /**
     * Created through the Moxy delegate, so the presenter instance is obtained and owned by Moxy
     * rather than built directly by this fragment.
     */
    private val presenter by moxyPresenter { GenerateBiometricKeyPresenter() }
    /**
     * Kept so dismissProgressDialog can close the dialog. It is reset to null afterwards, so a
     * repeated dismiss does nothing.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Stored so onDetach can unregister the same callback that onAttach added.
     */
    private var backPressCallback: OnBackPressedCallback? = null
    private var binding: GenerateBiometricKeyBinding? = null

    /**
     * Throws if used before onCreateView or after onDestroyView, when binding is null.
     */
    private val requireBinding
        get() = binding ?: throw IllegalStateException()

    override fun showNotSupported() {
        viewHelper(this) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(getString(R.string.create_biometric_keys_is_not_supported))
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun showBiometricUnavailable() {
        viewHelper(this) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(getString(R.string.create_biometric_keys_cannot_authenticate)).setPositiveButton(android.R.string.ok, null).show()
        }
    }

    override fun navigateToKeyEdit(sshKey: SshKeyDBModel) {
        viewHelper(this) {
            val key: SshKeyDBModel = sshKey
            // The edit screen receives the key, two empty strings and the key's database id
            // converted with toInt.
            val toBiometricKeyEditScreen = GenerateBiometricKeyDirections.actionBiometricKeyGenerateToBiometricKeyEditScreen(EditKeyData(key, "", "", key.idInDatabase.toInt()))
            this@GenerateBiometricKeyScreen.findNavController().navigate(toBiometricKeyEditScreen)
        }
    }

    override fun showKeyGenerationProgress() {
        viewHelper(this) {
            // Clears any earlier title error before showing the progress dialog. Because the
            // dialog is not cancelable, it stays up until dismissProgressDialog runs.
            requireBinding.keyTitleLayout.error = null
            progressDialog = ProcessingDialogBuilder(requireContext())
                .setTitle(resources.getString(R.string.title_progressdialog_key_gen))
                .setMessage(resources.getString(R.string.progressdialog_key_gen))
                .setCancelable(false)
                .show()
        }

    }

    override fun onKeyGenerated() {

    }

    override fun finishActivity() {
        viewHelper(this) {
            activity?.finish()
        }
    }

    override fun setupViews() {
        viewHelper(this) {
            requireBinding.toolbar.titleView.text =
                getString(R.string.create_biometric_ssh_key_screen_title)
            requireBinding.toolbar.backButton.setOnClickListener {
                presenter.onBackClicked()
            }
            // The toolbar next button and the generate button both trigger the same presenter
            // generate action.
            requireBinding.toolbar.nextButton.setOnClickListener {
                presenter.onGenerateClicked()
            }
            requireBinding.keyTitleEdit.addTextChangedListener(KeyTitleWatcher())
            val message = resources.getString(R.string.create_biometric_keys_note)
            val documentationText =
                resources.getString(R.string.create_biometric_keys_note_documentation)
            // The note text becomes whatever LinkHelper.addLink returns for the builder. The
            // documentation text is paired with a DocumentationLinkSpan, whose click goes to the
            // presenter.
            val text = SpannableStringBuilder(message).run {
                LinkHelper.addLink(this, documentationText, DocumentationLinkSpan())
            }

            requireBinding.noteText.text = text
            // LinkMovementMethod lets the ClickableSpan receive taps. The transparent highlight
            // stops the tapped link from being tinted.
            requireBinding.noteText.movementMethod = LinkMovementMethod.getInstance()
            requireBinding.noteText.highlightColor = Color.TRANSPARENT
            requireBinding.generateButton.setOnClickListener {
                presenter.onGenerateClicked()
            }

        }
    }

    override fun openNoteLink() {
        viewHelper(this) {
            val url = getString(R.string.create_biometric_keys_note_link)
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starts the view intent only if some activity can handle it. Otherwise it shows a
            // dialog containing the raw URL.
            if (browserIntent.resolveActivity(requireActivity().packageManager) != null) {
                startActivity(browserIntent)
            } else {
                MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(url)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }

        }
    }

    /**
     * Finishes the host activity in the same way as finishActivity.
     */
    override fun finishActivityOnError(errorCode: Int) {
        viewHelper(this) {
            activity?.finish()
        }
    }

    override fun dismissProgressDialog() {
        viewHelper(this) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun onEmptyState() {

    }

    override fun setNotEnrolledVisible(visible: Boolean) {
        viewHelper(this) {
            // When the not-enrolled message is visible, title editing is disabled. When the
            // message is hidden, editing is enabled again.
            requireBinding.errorNotEnrolledBiometric.visibility =
                if (visible) View.VISIBLE else View.GONE
            requireBinding.keyTitleEdit.isEnabled = !visible
        }
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        viewHelper(this) {
            requireBinding.generateButton.isEnabled = enabled
            requireBinding.toolbar.nextButton.isEnabled = enabled
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is registered with this fragment as lifecycle owner and enabled explicitly,
        // so system back presses reach the presenter.
        backPressCallback = requireActivity().onBackPressedDispatcher
            .addCallback(this) { presenter.onBackClicked() }
            .also { it.isEnabled = true }

    }

    override fun onDetach() {
        // Removing the callback on detach means a later onAttach registers a fresh one instead of
        // stacking a second callback.
        backPressCallback?.remove()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is notified on every resume, not just the first one.
        presenter.onScreenResumed()
    }

    inner class DocumentationLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            presenter.onDocumentationClicked()
        }
    }

    inner class KeyTitleWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Passes the whole current text, possibly null, to the presenter on every change.
            presenter.onKeyTitleChanged(s)
        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the inflater parameter, and
        // does not attach the view to the container.
        binding = GenerateBiometricKeyBinding.inflate(layoutInflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // Drops the binding when the view is destroyed so the fragment holds no stale view
        // references, which also makes requireBinding throw from then on.
        binding = null
        super.onDestroyView()
    }
}
