/*
 * Edits one biometric SSH key by passing every user action to EditBiometricSshKeyPresenter and
 * drawing whatever the presenter pushes back through the view methods. Each view method runs its
 * work through CoroutineViewHelper.launchOnView. The key arrives as the parcelable argument
 * sshKeyData, and the hosting activity's intent action sets the flow flag. Two results come back
 * from other screens: the export file chooser answers through exportLauncher, and the certificate
 * paste dialog answers through this screen's back-stack entry, which observeCertificatePaste
 * watches. The binding exists only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.fragments.sshkeys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.identityselect.HostListAdapter
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import app.sharing.HostListItem
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.views.biometrickeys.EditBiometricSshKeyView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.CertificatePasteScreen
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData
import com.server.auditor.ssh.client.presenters.biometrickeys.EditBiometricSshKeyPresenter
import coroutines.CoroutineViewHelper
import databinding.EditBiometricSshKeyScreenBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.SnackbarHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The editor of a biometric key: its label, its public key (copy, send, save to a file), its
 * certificate (paste, type in, remove) and the hosts that use it. Opened from the keychain
 * (biometricKeyFlow) or right after the key is created.
 */
class EditBiometricSshKeyScreen : MvpAppCompatFragment(), EditBiometricSshKeyView, BaseListFragment {

    /**
     * If the argument "sshKeyData" is missing, the !! throws NullPointerException when the
     * presenter is first created. The second argument is true only when the hosting activity was
     * started with the action "biometricKeyFlow".
     */
    private val presenter by moxyPresenter {
        EditBiometricSshKeyPresenter(
            requireArguments().getParcelable<EditKeyData>("sshKeyData")!!,
            requireActivity().intent.action == "biometricKeyFlow"
        )
    }

    private var binding: EditBiometricSshKeyScreenBinding? = null
    /**
     * Every view method reaches the layout through this getter. It throws IllegalStateException
     * before onCreateView and after onDestroyView.
     */
    internal val viewBinding: EditBiometricSshKeyScreenBinding
        get() = binding ?: throw IllegalStateException()

    /**
     * The list starts empty and showHostItems fills it. This fragment is the adapter's item
     * listener, and its tap handlers at the end of the class take no action.
     */
    private val hostsAdapter = HostListAdapter(arrayListOf<Any>(), this) {}

    /**
     * The launcher is created in a field initializer because an activity-result launcher has to be
     * registered before the fragment starts. Only a RESULT_OK answer that carries a Uri reaches
     * the presenter; a cancel or an answer without data is dropped.
     */
    private val exportLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) result.data?.data?.let { presenter.onExportFileSelected(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditBiometricSshKeyScreenBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.actionBar.actionBarTitle.text = getString(R.string.biometric_key_title)
        viewBinding.actionBar.actionBarBackButton.setOnClickListener { presenter.closeScreen() }
        // saveKey is called before closeScreen, so the save is requested before the presenter is
        // asked to leave the screen.
        viewBinding.actionBar.actionBarSaveButton.setOnClickListener {
            presenter.saveKey()
            presenter.closeScreen()
        }
        viewBinding.copyPublicKeyButton.setOnClickListener { presenter.copyPublicKey() }
        viewBinding.sharePublicKeyButton.setOnClickListener { presenter.showPublicKeyShare() }
        viewBinding.exportPublicKeyButton.setOnClickListener { openExportFileChooser() }
        viewBinding.pasteCertificateButton.setOnClickListener { presenter.pasteCertificateFromClipboard() }
        viewBinding.typeCertificateButton.setOnClickListener { presenter.showCertificateEditor() }
        viewBinding.removeCertificateButton.setOnClickListener {
            presenter.deleteCertificate()
            presenter.resetCertificate()
        }
        viewBinding.hostsList.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.hostsList.adapter = hostsAdapter
        // The watcher fires on every change, including the setText in showKeyDetails, so a label
        // pushed by the presenter is reported back to it through onKeyAliasChanged. A null
        // Editable is sent as an empty string.
        viewBinding.labelEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = presenter.onKeyAliasChanged(s?.toString().orEmpty())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Registering after the views exist binds the observer to viewLifecycleOwner, and it is
        // registered again each time the view is recreated.
        observeCertificatePaste()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun observeCertificatePaste() {
        // If the controller has no current back-stack entry, no paste result is watched.
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.let { entry ->
            entry.getLiveData<CertificatePasteScreen.PasteCertificateResultData>(CertificatePasteScreen.RESULT_KEY)
                .observe(viewLifecycleOwner) { data ->
                    presenter.onPasteCertificateResult(data)
                    // The value is removed once it is handled. Otherwise LiveData would hand the
                    // same result to the observer registered for the next view, and the
                    // certificate would be applied a second time.
                    entry.remove<CertificatePasteScreen.PasteCertificateResultData>(CertificatePasteScreen.RESULT_KEY)
                }
        }
    }

    private fun openExportFileChooser() {
        // ACTION_CREATE_DOCUMENT lets the user choose where a new plain-text file goes, and
        // CATEGORY_OPENABLE asks for a location that can be opened as a stream.
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/plain"
            // The suggested file name is the current label plus ".pub": a label "work" gives
            // "work.pub", and an empty label gives ".pub".
            putExtra(Intent.EXTRA_TITLE, "${viewBinding.labelEdit.text}.pub")
        }
        exportLauncher.launch(intent)
    }

    override fun close() {
        // activity?.finish does nothing if the fragment is no longer attached to an activity.
        CoroutineViewHelper.launchOnView(this) { activity?.finish() }
    }

    override fun showKeyDetails(label: String, publicKey: String, dateTime: String?, isRestricted: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.labelEdit.setText(label)
            viewBinding.publicKeyText.text = publicKey
            // The created line is filled even when dateTime is null, with an empty string in its
            // place.
            viewBinding.createdText.text = getString(R.string.biometric_key_created, dateTime.orEmpty())
            viewBinding.restrictedMessage.isVisible = isRestricted
        }
    }

    override fun setCertificateEmpty(isEmpty: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            // The two panels are always opposite: a key without a certificate shows only the add
            // panel, and a key with one shows only the certificate panel.
            viewBinding.certificatePanel.isVisible = !isEmpty
            viewBinding.addCertificatePanel.isVisible = isEmpty
        }
    }

    override fun setCertificateText(certificate: String) {
        CoroutineViewHelper.launchOnView(this) { viewBinding.certificateText.text = certificate }
    }

    override fun setCertificateControls(isVisible: Boolean, isRestricted: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            // The remove button can be visible and still disabled: visible true with restricted
            // true shows it greyed out.
            viewBinding.removeCertificateButton.isVisible = isVisible
            viewBinding.removeCertificateButton.isEnabled = !isRestricted
        }
    }

    override fun setRestricted(isRestricted: Boolean) {
        CoroutineViewHelper.launchOnView(this) { viewBinding.restrictedMessage.isVisible = isRestricted }
    }

    override fun showKeyHeader(isEditMode: Boolean, label: String, isBiometric: Boolean) {
        // Only the label reaches the screen, as the title; isEditMode and isBiometric change
        // nothing here.
        CoroutineViewHelper.launchOnView(this) { viewBinding.actionBar.actionBarTitle.text = label }
    }

    override fun setLoading(isLoading: Boolean) {
        CoroutineViewHelper.launchOnView(this) { viewBinding.loading.isVisible = isLoading }
    }

    override fun showKeyId(keyId: Int) {
    }

    override fun setEditEnabled(isEnabled: Boolean) {
        CoroutineViewHelper.launchOnView(this) { viewBinding.labelLayout.isEnabled = isEnabled }
    }

    override fun showPasteError() {
        CoroutineViewHelper.launchOnView(this) {
            // The error snackbar is anchored to the root view and stays for the long duration.
            SnackbarHelper.makeError(requireContext(), viewBinding.root, R.string.certificate_paste_error, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun showAddCertificate() {
        CoroutineViewHelper.launchOnView(this) { viewBinding.addCertificatePanel.isVisible = true }
    }

    override fun showEditCertificate() {
        CoroutineViewHelper.launchOnView(this) { viewBinding.certificatePanel.isVisible = true }
    }

    override fun showCertificateImported() {
        CoroutineViewHelper.launchOnView(this) {
            SnackbarHelper.makeSuccess(requireContext(), viewBinding.root, R.string.certificate_imported, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun showCertificateChooser() {
    }

    override fun hideCertificate() {
        CoroutineViewHelper.launchOnView(this) { viewBinding.certificateText.isVisible = false }
    }

    override fun showCertificateDialog() {
    }

    override fun showCertificate() {
        CoroutineViewHelper.launchOnView(this) { viewBinding.certificateText.isVisible = true }
    }

    override fun showCertificateMissing() {
    }

    override fun showCertificateOptions() {
    }

    override fun showPublicKeyDialog(label: String, publicKey: String) {
    }

    override fun showPublicKeyShare(label: String, publicKey: String) {
        CoroutineViewHelper.launchOnView(this) {
            // The label serves as both the share subject and the chooser title, and the public key
            // text is the body.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, label)
                putExtra(Intent.EXTRA_TEXT, publicKey)
            }
            startActivity(Intent.createChooser(intent, label))
        }
    }

    override fun showKeyModel(sshKeyDBModel: SshKeyDBModel) {
    }

    /** The certificate paste dialog; its text comes back on this screen's back-stack entry. */
    override fun showCertificateEditor() {
        CoroutineViewHelper.launchOnView(this) {
            // Navigates by action id, so the current destination in the navigation graph must own
            // this action; otherwise NavController throws IllegalArgumentException.
            NavHostFragment.findNavController(this).navigate(R.id.action_biometricKeyEdit_to_pasteCertificateDialog)
        }
    }

    override fun showRestrictedMessage() {
        CoroutineViewHelper.launchOnView(this) { viewBinding.restrictedMessage.isVisible = true }
    }

    override fun setCertificateButtonVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) { viewBinding.hostsList.isVisible = isVisible }
    }

    override fun showHostItems(items: ArrayList<HostListItem>) {
        CoroutineViewHelper.launchOnView(this) {
            // The whole list is replaced rather than merged, and notifyDataSetChanged redraws
            // every row.
            hostsAdapter.items.clear()
            hostsAdapter.items.addAll(items)
            hostsAdapter.notifyDataSetChanged()
        }
    }

    override fun showPublicKey(publicKey: String) {
        CoroutineViewHelper.launchOnView(this) { viewBinding.publicKeyText.text = publicKey }
    }

    override fun setValidBefore(validBefore: Long?) {
        CoroutineViewHelper.launchOnView(this) {
            // validBefore is in seconds
            viewBinding.certificateExpiry.text = validBefore?.let {
                // Date takes milliseconds, hence the factor 1000: 90 seconds becomes 90000. Month
                // names stay English whatever the device locale, and a null validBefore leaves the
                // text empty.
                getString(R.string.certificate_expires, SimpleDateFormat("dd MMM yyy, HH:mm", Locale.ENGLISH).format(Date(it * 1000L)))
            }.orEmpty()
        }
    }

    override fun setCertificateInvalid(isInvalid: Boolean) {
        CoroutineViewHelper.launchOnView(this) { viewBinding.certificateInvalid.isVisible = isInvalid }
    }

    override fun setVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) { viewBinding.contentLayout.isVisible = isVisible }
    }

    /**
     * The rows take no action on a tap; both tap handlers return false.
     */
    override fun onItemClicked(position: Int, item: ConnectionItem?) {}

    override fun onItemLongTap(position: Int, point: android.graphics.Point?, item: ConnectionItem?): Boolean = false

    override fun onItemTapped(position: Int, item: ConnectionItem?): Boolean = false
}
