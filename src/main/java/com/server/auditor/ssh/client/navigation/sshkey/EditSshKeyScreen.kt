/*
 * Implements the fragment that shows and edits one SSH key: its title, passphrase, public key,
 * private key, certificate, vault and attached hosts. It acts as the view of an
 * EditSshKeyPresenter. Clicks, text watchers, popup menus, activity results and navigation
 * saved-state results all become presenter calls, and the presenter updates the screen through the
 * EditSshKeyView overrides, most of which hand their work to CoroutineViewHelper.launchOnView. The
 * binding exists only between onCreateView and onDestroyView, and initViews wires all listeners
 * and result observers in one pass. Several menus choose between reveal and conceal by reading the
 * current visibility or masking of views that other methods toggle, so that state lives in the
 * views rather than in fields.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.ChangeTransform
import androidx.transition.TransitionManager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.sshkey.EditSshKeyView
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.keymanager.CertificatePasteScreen
import com.server.auditor.ssh.client.keymanager.SshKeyChooserActivity
import com.server.auditor.ssh.client.keymanager.SshPrivateKeyPasteScreen
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.presenters.sshkey.EditSshKeyPresenter
import com.server.auditor.ssh.client.widget.ModalActionBottomSheet
import com.server.auditor.ssh.client.widget.ModalActionBottomSheetListener
import com.server.auditor.ssh.client.widget.vaultselector.VaultSelectorView
import coroutines.CoroutineViewHelper
import databinding.EditSshKeyScreenBinding
import decoration.ListDecorationHelper
import dialogs.ConfirmationDialogBuilder
import utils.SnackbarHelper
import extensions.setCircleOutline
import extensions.setRoundOutline
import utils.KeyboardUtils
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import navargs.EditSshKeyScreenArgs
import sshkeys.AddSshCertificateModalActionBottomSheet
import sshkeys.AddSshKeyModalActionBottomSheet
import app.identityselect.HostListAdapter
import androidx.navigation.fragment.NavHostFragment
import vaultflow.VaultFlowData

/**
 * Fragment that is at once the presenter's view, the list listener for the attached-hosts adapter,
 * the vault selector's listener and the listener for the add-key and add-certificate bottom
 * sheets.
 */
class EditSshKeyScreen : MvpAppCompatFragment(), EditSshKeyView, BaseListFragment,
    VaultSelectorView.OnVaultSelectedListener, ModalActionBottomSheetListener {

    /**
     * Navigation arguments for this destination; only sshKeyData is read here, and only when the
     * presenter is built.
     */
    private val args: EditSshKeyScreenArgs by navArgs()

    /**
     * Built through Moxy's delegate with the key data, the key-picker flag and the current host
     * id. Both of the last two read the hosting activity's intent through requireActivity, so the
     * presenter can only be created while the fragment is attached to an activity.
     */
    internal val presenter by moxyPresenter {
        EditSshKeyPresenter(args.sshKeyData, isFromKeyPicker(), getCurrentHostId())
    }

    /**
     * Adapter for the attached-hosts list. It starts with an empty mutable list that
     * setVaultContainers refills in place, and it passes this fragment as the list listener. Any
     * tap on an item is reported to the presenter without the item or its position.
     */
    private val containersAdapter = HostListAdapter(arrayListOf<Any>(), this) {
        presenter.onAttachedItemClicked()
    }

    /**
     * Nullable backing field for the view binding; it is set in onCreateView and cleared in
     * onDestroyView so that the destroyed view hierarchy is not kept alive.
     */
    private var binding: EditSshKeyScreenBinding? = null

    /**
     * Last bottom sheet on which the user picked an action. It stays null until the first action
     * is chosen, so dismissAddKeySheet and closeSheet do nothing before then.
     */
    private var sheet: ModalActionBottomSheet? = null

    /**
     * Non-null access to the binding. It throws IllegalStateException before onCreateView or after
     * onDestroyView, so any code that runs outside the view's lifetime must not touch it.
     */
    internal val viewBinding: EditSshKeyScreenBinding
        get() = binding ?: throw IllegalStateException()

    /**
     * Launcher for the key chooser activity, used by both openKeyChooser and
     * onCertificateChooserOpen; its results go to handleImportResult.
     */
    private var importKeyLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Launcher for the system create-document picker; its result, the chosen file URI, goes to
     * handleChooseFileForSaveResult.
     */
    internal var saveFileLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Registered during construction, which meets AndroidX's rule that result launchers be
     * registered before the fragment is started. openVaultSetup launches it, and every result
     * code, including cancel, goes to onKeyChooserResult.
     */
    private val keyPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onKeyChooserResult(result)
    }

    /**
     * Registers the two remaining result launchers here rather than at field initialisation;
     * onCreate still runs before the fragment starts, so the registration order rule still holds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        importKeyLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::handleImportResult
        )
        saveFileLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::handleChooseFileForSaveResult
        )
    }

    /**
     * Inflates the binding without attaching it to the container, because the fragment manager
     * attaches the returned root itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EditSshKeyScreenBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means any later view callback that reaches viewBinding throws
        // instead of writing to detached views.
        binding = null
    }

    /**
     * One-time wiring of the screen for the given editability and certificate-upgrade state; both
     * flags are captured by the listeners set here and are not re-read later. The watchers for
     * title and passphrase are added after the title and passphrase setup, and the saved-state
     * observers come last. Each observer registers against viewLifecycleOwner, which throws if no
     * view exists yet.
     */
    override fun initViews(isEditable: Boolean, isCertificateUpgradeNeeded: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            setupActionBar()
            setupPublicKeyLayout()
            setupPrivateKeyOptions(isEditable)
            setupCertificateOptions()
            setupCertificateButton(isCertificateUpgradeNeeded)
            setupAddKeyButton()
            setupPassphraseAccessibility()
            setupPassphraseOptions()
            setupValidatePassphrase(isEditable)
            setupExportButton()
            setupTitleInput(isEditable)
            setupAttachedList()
            setupTitleWatcher()
            setupPassphraseField(isEditable)
            observePrivateKeyPaste()
            observeCertificatePaste()
            observeHostSelection()
        }
    }

    /**
     * Routes the action bar's back, more and save buttons to the presenter, and forces the more
     * button visible; setMoreButtonVisible can hide it later.
     */
    private fun setupActionBar() {
        viewBinding.actionBar.actionBarTitle.text = getString(R.string.edit_key_title)
        viewBinding.actionBar.actionBarBackButton.setOnClickListener { presenter.onBackClicked() }

        viewBinding.actionBar.actionBarMoreButton.isVisible = true
        viewBinding.actionBar.actionBarMoreButton.setOnClickListener { presenter.onMoreClicked() }

        viewBinding.actionBar.actionBarSaveButton.setOnClickListener { presenter.onSaveClicked() }
    }

    /**
     * Gives the read-only passphrase's options button a circular outline and makes it open the
     * presenter's passphrase menu flow.
     */
    private fun setupPassphraseOptions() {
        viewBinding.passphraseReadonlyOptions.setCircleOutline()
        viewBinding.passphraseReadonlyOptions.setOnClickListener { presenter.onPassphraseOptionsClicked() }
    }

    /**
     * When the screen is read-only the validate button is hidden, but its click listener is still
     * set, so showing it later keeps it working.
     */
    private fun setupValidatePassphrase(isEditable: Boolean) {
        if (isEditable.not()) viewBinding.validatePassphraseButton.isVisible = false
        viewBinding.validatePassphraseButton.setOnClickListener { presenter.onValidatePassphraseClicked() }
    }

    /**
     * Export taps go to the presenter, which decides what happens next, for example by calling
     * showExportKeyOptions or openSaveFileChooser.
     */
    private fun setupExportButton() {
        viewBinding.exportPublicKeyButton.setOnClickListener { presenter.onExportPublicKeyClicked() }
    }

    /**
     * Replaces the passphrase field's accessibility delegate so that the node info it reports does
     * not flag its text as hint text.
     */
    private fun setupPassphraseAccessibility() {
        viewBinding.editForPassphrase.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun addExtraDataToAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo,
                extraDataKey: String,
                arguments: Bundle?
            ) {
                super.addExtraDataToAccessibilityNodeInfo(host, info, extraDataKey, arguments)
                // Runs after the default handling, so this flag overrides whatever the default
                // delegate set.
                info.isShowingHintText = false
            }
        }
    }

    /**
     * A read-only screen disables the field and removes its input type, so no keyboard input is
     * accepted. The watcher and focus listener are still attached in that case.
     */
    private fun setupPassphraseField(isEditable: Boolean) {
        if (isEditable.not()) {
            viewBinding.editForPassphrase.isEnabled = false
            viewBinding.editForPassphrase.inputType = InputType.TYPE_NULL
        }

        // Every text change is forwarded, including changes made in code. setPassphraseText and
        // resetPassphraseFields both call setText here, so the presenter also receives those
        // values; for example, resetPassphraseFields sends an empty string.
        viewBinding.editForPassphrase.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                presenter.onPassphraseChanged(editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })
        // Shows the passphrase in plain text while the field has focus and masks it again as soon
        // as focus leaves.
        viewBinding.editForPassphrase.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus)
                viewBinding.editForPassphrase.transformationMethod = null
            else
                viewBinding.editForPassphrase.transformationMethod = PasswordTransformationMethod()
        }
    }

    /**
     * Writes the same passphrase into both the read-only value and the edit field; the second
     * write also triggers the edit field's watcher, so the presenter gets it back through
     * onPassphraseChanged.
     */
    override fun setPassphraseText(passphrase: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.passphraseReadonlyValue.setText(passphrase)
            viewBinding.editForPassphrase.setText(passphrase)
        }
    }

    /**
     * Removes the mask from the read-only value. showPassphraseMenu reads this mask, so afterwards
     * it offers conceal instead of reveal.
     */
    override fun enablePassphraseEditing() {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.passphraseReadonlyValue.transformationMethod = null
        }
    }

    /**
     * Restores the mask on the read-only value, which makes showPassphraseMenu offer reveal again.
     */
    override fun hidePassphrase() {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.passphraseReadonlyValue.transformationMethod = PasswordTransformationMethod()
        }
    }

    /**
     * Toggles only the editable passphrase block; the read-only block is handled by
     * showPassphraseReadonly and resetPassphraseFields.
     */
    override fun setPassphraseVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.passphraseLayout.isVisible = isVisible
        }
    }

    /**
     * A plain dialog whose OK button has no handler, so the presenter gets no callback when it is
     * dismissed.
     */
    override fun showPrivateKeyNotAttachedError() {
        CoroutineViewHelper.launchOnView(this) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.private_key_is_not_attached_error_dialog_title)
                .setMessage(R.string.private_key_is_not_attached_error_dialog_message)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * Despite the name, this sets the background of the certificate icon; setPrivateKeyIconState
     * is the one that changes the private key icon.
     */
    override fun setPrivateKeyUnknownIcon(isUnknown: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.certificateIcon.background = ContextCompat.getDrawable(
                requireContext(), if (isUnknown) {
                    R.drawable.private_key_editor_unknown_icon_background
                } else {
                    R.drawable.private_key_editor_icon_background
                }
            )
        }
    }

    override fun hideCertificateSection() {
        CoroutineViewHelper.launchOnView(this) {
            // The transition must begin before the constraint change so it can record the starting
            // layout; ordering 0 is TransitionSet's together ordering, so fades and bounds changes
            // run at once.
            TransitionManager.beginDelayedTransition(
                viewBinding.contentLayout,
                AutoTransition().apply { setOrdering(0) }
            )

            // Clones the current constraints of the private key item, changes only the visibility
            // of the key material and its divider, and applies the result back. As a result
            // privateKeyMaterial is hidden, which makes showPrivateKeyMenu offer reveal.
            ConstraintSet().let {
                it.clone(viewBinding.privateKeyItemLayout)
                it.setVisibility(viewBinding.privateKeyMaterial.id, View.GONE)
                it.setVisibility(viewBinding.privateKeyDivider.id, View.GONE)
                it.applyTo(viewBinding.privateKeyItemLayout)
            }
        }
    }

    /**
     * Mirror of hideCertificateSection: makes the private key material and divider visible with
     * the same animated constraint change, after which showPrivateKeyMenu offers conceal.
     */
    override fun showCertificateSection() {
        CoroutineViewHelper.launchOnView(this) {
            TransitionManager.beginDelayedTransition(
                viewBinding.contentLayout,
                AutoTransition().apply { setOrdering(0) }
            )

            ConstraintSet().let {
                it.clone(viewBinding.privateKeyItemLayout)
                it.setVisibility(viewBinding.privateKeyMaterial.id, View.VISIBLE)
                it.setVisibility(viewBinding.privateKeyDivider.id, View.VISIBLE)
                it.applyTo(viewBinding.privateKeyItemLayout)
            }
        }
    }

    /**
     * Shows or hides the certificate panel and its upgrade badge. The upgrade click handler and
     * the disabled tint on the icon, title, subtitle and material are applied only when a purchase
     * is needed; a later call with false changes visibility but leaves the earlier tint and colors
     * as they were.
     */
    override fun setupCertificateState(isVisible: Boolean, isPurchaseNeeded: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.sshCertificatePanel.isVisible = isVisible

            viewBinding.certificateUpgradeIcon.isVisible = isPurchaseNeeded

            if (isPurchaseNeeded) {
                viewBinding.certificateUpgradeIcon.setOnClickListener { presenter.onCertificateUpgradeClicked() }
                val tintStateColor = ContextCompat.getColor(
                    requireContext(),
                    R.color.disabled_certificate_item_tint
                )
                viewBinding.certificateIcon.backgroundTintList = ColorStateList.valueOf(tintStateColor)
                viewBinding.certificateTitle.setTextColor(tintStateColor)
                viewBinding.certificateSubtitle.setTextColor(tintStateColor)
                viewBinding.certificateMaterial.setTextColor(tintStateColor)
            }
        }
    }

    /**
     * An editable key gets a circular options button that opens the private key menu; a read-only
     * key has the button hidden and no listener set.
     */
    private fun setupPrivateKeyOptions(isEditable: Boolean) {
        if (isEditable) {
            viewBinding.privateKeyOptions.setCircleOutline()
            viewBinding.privateKeyOptions.setOnClickListener { presenter.onPrivateKeyOptionsClicked() }
        } else {
            viewBinding.privateKeyOptions.isVisible = false
        }
    }

    /**
     * The rounded public key card and its circular options button both route to the presenter: a
     * tap on the card calls onPublicKeyClicked and a tap on the button calls
     * onPublicKeyOptionsClicked.
     */
    private fun setupPublicKeyLayout() {
        viewBinding.publicKeyLayout.setRoundOutline(resources.getDimension(R.dimen.materialButtonCornerRadius))
        viewBinding.publicKeyLayout.setOnClickListener { presenter.onPublicKeyClicked() }

        viewBinding.publicKeyOptions.setCircleOutline()
        viewBinding.publicKeyOptions.setOnClickListener { presenter.onPublicKeyOptionsClicked() }
    }

    /**
     * Fills both the short and full public key views with the same text. An empty string hides the
     * public key card and the export button; for example, "" leaves neither visible, which in turn
     * hides send_public_key in showMoreMenu.
     */
    override fun showPublicKey(text: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.sshPublicKeyFullValue.text = text
            viewBinding.sshPublicKeyValue.text = text

            viewBinding.publicKeyLayout.isVisible = text.isNotEmpty()
            viewBinding.exportPublicKeyButton.isVisible = text.isNotEmpty()
        }
    }

    override fun showCertificate(certificate: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.certificateMaterial.text = certificate
        }
    }

    override fun setAddCertificateVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.addCertificateButton.isVisible = isVisible
        }
    }

    override fun setAddPrivateKeyVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.addPrivateKeyButton.isVisible = isVisible
        }
    }

    /**
     * Builds the public key popup each time it is shown, anchored at the top end of the options
     * button.
     */
    override fun showPublicKeyMenu() {
        CoroutineViewHelper.launchOnView(this) {
            val popupMenu = PopupMenu(requireContext(), viewBinding.publicKeyOptions, Gravity.TOP or Gravity.END)
            popupMenu.menuInflater.inflate(
                R.menu.keychain_public_key_context_menu,
                popupMenu.menu
            )

            // The short, single-line view being visible means the key is currently collapsed, so
            // the menu offers reveal; when showPassphraseViewsEdit has swapped in the full view,
            // it offers conceal.
            val isInitityMode = viewBinding.sshPublicKeyValue.isVisible

            popupMenu.menu.findItem(R.id.reveal).isVisible = isInitityMode
            popupMenu.menu.findItem(R.id.conceal).isVisible = !isInitityMode

            // The listener returns true for every item, including ones it does not handle, so no
            // item falls through to other handlers.
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.reveal -> presenter.onRevealPublicKeyClicked()
                    R.id.conceal -> presenter.onConcealPublicKeyClicked()
                }
                true
            }
            popupMenu.show()
        }
    }

    /**
     * Switches the private key icon between its unknown and normal backgrounds.
     */
    override fun setPrivateKeyIconState(isUnknown: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.privateKeyIcon.background = ContextCompat.getDrawable(
                requireContext(), if (isUnknown) {
                    R.drawable.private_key_editor_unknown_icon_background
                } else {
                    R.drawable.private_key_editor_icon_background
                }
            )
        }
    }

    /**
     * Gives the certificate options button a circular outline and sends its taps to the presenter,
     * which then decides whether to open onCertificateMenu.
     */
    private fun setupCertificateOptions() {
        viewBinding.certificateOptions.setCircleOutline()
        viewBinding.certificateOptions.setOnClickListener { presenter.onCertificateOptionsClicked() }
    }

    /**
     * Despite the name, this toggles the attached-to panel, not any certificate view.
     */
    override fun setCertificateState(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.attachedToPanel.isVisible = isVisible
        }
    }

    /**
     * Uses the private key menu resource for the certificate. Reveal or conceal comes from the
     * current visibility of the certificate material, and delete and replace come from the flags.
     * For example, showDelete=true with hideReplace=true shows delete only, while showDelete=false
     * hides both whatever hideReplace is.
     */
    override fun onCertificateMenu(showDelete: Boolean, hideReplace: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            val popupMenu = PopupMenu(requireContext(), viewBinding.certificateOptions, Gravity.TOP or Gravity.END)
            popupMenu.menuInflater.inflate(
                R.menu.keychain_private_key_context_menu,
                popupMenu.menu
            )

            // Certificate material is made visible by showCertificateEdit and hidden by
            // hidePrivateKeySection, so this read reflects whichever of those ran last.
            val isRevealed = viewBinding.certificateMaterial.isVisible

            popupMenu.menu.findItem(R.id.reveal).isVisible = !isRevealed
            popupMenu.menu.findItem(R.id.conceal).isVisible = isRevealed

            popupMenu.menu.findItem(R.id.delete).isVisible = showDelete
            // Replace is shown only when delete is allowed and hideReplace is false.
            popupMenu.menu.findItem(R.id.replace).isVisible = showDelete && !hideReplace

            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.conceal -> presenter.onConcealCertificateClicked()
                    R.id.copy -> presenter.onCopyCertificateClicked()
                    R.id.delete -> presenter.onDeleteCertificateClicked()
                    R.id.replace -> presenter.onReplaceCertificateClicked()
                    R.id.reveal -> presenter.onRevealCertificateClicked()
                }
                true
            }
            popupMenu.show()
        }
    }

    /**
     * The passphrase popup reads its reveal or conceal choice from the read-only value's
     * transformation method, not from a stored flag.
     */
    override fun showPassphraseMenu(isEditable: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            val popupMenu = PopupMenu(requireContext(), viewBinding.passphraseReadonlyOptions, Gravity.TOP or Gravity.END)
            popupMenu.menuInflater.inflate(
                R.menu.keychain_passphrase_context_menu,
                popupMenu.menu
            )

            // Masked means a PasswordTransformationMethod is installed, which hidePassphrase and
            // the layout set; after enablePassphraseEditing clears it, the value counts as
            // visible.
            val isInvisibleState =
                viewBinding.passphraseReadonlyValue.transformationMethod is PasswordTransformationMethod

            popupMenu.menu.findItem(R.id.reveal).isVisible = isInvisibleState
            popupMenu.menu.findItem(R.id.conceal).isVisible = !isInvisibleState

            // Deleting the passphrase is offered only for an editable key; reveal and conceal stay
            // available either way.
            popupMenu.menu.findItem(R.id.delete).isVisible = isEditable

            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.conceal -> presenter.onConcealPassphraseClicked()
                    R.id.delete -> presenter.onDeletePassphraseClicked()
                    R.id.reveal -> presenter.onRevealPassphraseClicked()
                }
                true
            }
            popupMenu.show()
        }
    }

    /**
     * Shares the certificate menu resource, but this menu never offers replace or delete, so only
     * reveal or conceal and copy can reach the presenter.
     */
    override fun showPrivateKeyMenu() {
        CoroutineViewHelper.launchOnView(this) {
            val popupMenu = PopupMenu(requireContext(), viewBinding.privateKeyOptions, Gravity.TOP or Gravity.END)
            popupMenu.menuInflater.inflate(
                R.menu.keychain_private_key_context_menu,
                popupMenu.menu
            )

            // Private key material visibility is driven by showCertificateSection and
            // hideCertificateSection, so those two methods decide which of reveal or conceal
            // appears here.
            val isRevealed = viewBinding.privateKeyMaterial.isVisible

            popupMenu.menu.findItem(R.id.reveal).isVisible = !isRevealed
            popupMenu.menu.findItem(R.id.conceal).isVisible = isRevealed

            popupMenu.menu.findItem(R.id.replace).isVisible = false
            popupMenu.menu.findItem(R.id.delete).isVisible = false

            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.conceal -> presenter.onConcealPrivateKeyClicked()
                    R.id.copy -> presenter.onCopyPrivateKeyClicked()
                    R.id.reveal -> presenter.onRevealPrivateKeyClicked()
                }
                true
            }
            popupMenu.show()
        }
    }

    /**
     * Anchored below the action bar's more button, unlike the other popups, which open above their
     * anchors.
     */
    override fun showMoreMenu(isDeleteVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            val popupMenu = PopupMenu(
                requireContext(),
                viewBinding.actionBar.actionBarMoreButton,
                Gravity.BOTTOM or Gravity.END
            )
            popupMenu.menuInflater.inflate(R.menu.ssh_key_edit_more_actions, popupMenu.menu)

            // Delete is removed only when the flag is false; otherwise the resource's own
            // visibility stands.
            if (!isDeleteVisible) {
                popupMenu.menu.findItem(R.id.delete).isVisible = false
            }
            // Send public key mirrors the export button's current visibility, so a key with no
            // public key text (see showPublicKey) cannot be sent from here.
            popupMenu.menu.findItem(R.id.send_public_key).isVisible =
                viewBinding.exportPublicKeyButton.isVisible

            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.delete -> presenter.onDeleteKeyClicked()
                    R.id.send_public_key -> presenter.onSendPublicKeyClicked()
                }
                true
            }
            popupMenu.show()
        }
    }

    override fun setPrivateKeyPanelVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.privateKeyItemLayout.isVisible = isVisible
        }
    }

    /**
     * setText triggers the title watcher once it is registered, so the presenter receives this
     * title back through onTitleChanged.
     */
    override fun setKeyTitle(keyTitle: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.editForTitleOfPublicKey.setText(keyTitle)
        }
    }

    /**
     * Same selectVault call as setCurrentVault; the two differ only in name.
     */
    override fun setVaultSelection(selection: Long?) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.vaultSelector.selectVault(selection)
        }
    }

    /**
     * Shows or hides the export button and the public key card together, unlike showPublicKey,
     * which ties both to whether the text is empty.
     */
    override fun setExportVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.exportPublicKeyButton.isVisible = isVisible
            viewBinding.publicKeyLayout.isVisible = isVisible
        }
    }

    /**
     * Loads the monospaced key font from resources on every call; the result is declared nullable
     * and is assigned as is.
     */
    private fun loadMonoTypeface(): Typeface? {
        return ResourcesCompat.getFont(requireContext(), R.font.ibm_plex_mono_regular)
    }

    /**
     * setPrivateKeyText, showPrivateKeyValue and showPrivateKey all write the same field in the
     * same way; showPrivateKey ignores its visibility flag.
     */
    override fun setPrivateKeyText(privateKey: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.privateKeyMaterial.setText(privateKey)
        }
    }

    override fun showPrivateKeyValue(key: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.privateKeyMaterial.setText(key)
        }
    }

    override fun setSaveButtonVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.actionBar.actionBarSaveButton.isVisible = isVisible
        }
    }

    override fun setMoreButtonVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.actionBar.actionBarMoreButton.isVisible = isVisible
        }
    }

    /**
     * Expands the public key card: the full value replaces the short one with an animated
     * constraint change, and both views become selectable and monospaced. Afterwards
     * showPublicKeyMenu sees the short view gone and offers conceal.
     */
    override fun showPassphraseViewsEdit() {
        CoroutineViewHelper.launchOnView(this) {
            TransitionManager.beginDelayedTransition(
                viewBinding.contentLayout,
                AutoTransition().apply { setOrdering(0) }
            )

            // Only the two value views' visibility changes in the cloned constraint set; all other
            // constraints in the card are reapplied unchanged.
            ConstraintSet().let {
                it.clone(viewBinding.publicKeyLayout)
                it.setVisibility(viewBinding.sshPublicKeyFullValue.id, View.VISIBLE)
                it.setVisibility(viewBinding.sshPublicKeyValue.id, View.GONE)
                it.applyTo(viewBinding.publicKeyLayout)
            }

            viewBinding.sshPublicKeyFullValue.setTextIsSelectable(true)
            viewBinding.sshPublicKeyFullValue.typeface = loadMonoTypeface()

            viewBinding.sshPublicKeyValue.setTextIsSelectable(true)
            viewBinding.sshPublicKeyValue.typeface = loadMonoTypeface()
        }
    }

    /**
     * Expands the certificate panel to show its material and divider, then makes the text
     * selectable and monospaced; after this, onCertificateMenu offers conceal.
     */
    override fun showCertificateEdit() {
        CoroutineViewHelper.launchOnView(this) {
            TransitionManager.beginDelayedTransition(
                viewBinding.contentLayout,
                AutoTransition().apply { setOrdering(0) }
            )

            ConstraintSet().let {
                it.clone(viewBinding.sshCertificatePanel)
                it.setVisibility(viewBinding.certificateMaterial.id, View.VISIBLE)
                it.setVisibility(viewBinding.certificateDivider.id, View.VISIBLE)
                it.applyTo(viewBinding.sshCertificatePanel)
            }

            viewBinding.certificateMaterial.setTextIsSelectable(true)
            viewBinding.certificateMaterial.typeface = loadMonoTypeface()
        }
    }

    /**
     * Reverse of showPassphraseViewsEdit: the short value returns, the full value is removed, and
     * the short value is made non-selectable and cut off with an ellipsis at the end.
     */
    override fun showPublicKeyPanel() {
        CoroutineViewHelper.launchOnView(this) {
            TransitionManager.beginDelayedTransition(
                viewBinding.contentLayout,
                AutoTransition().apply { setOrdering(0) }
            )

            ConstraintSet().let {
                it.clone(viewBinding.publicKeyLayout)
                it.setVisibility(viewBinding.sshPublicKeyFullValue.id, View.GONE)
                it.setVisibility(viewBinding.sshPublicKeyValue.id, View.VISIBLE)
                it.applyTo(viewBinding.publicKeyLayout)
            }

            viewBinding.sshPublicKeyValue.setTextIsSelectable(false)
            // Ellipsizing at the end keeps a long key on the collapsed card to what fits, with the
            // tail replaced by an ellipsis.
            viewBinding.sshPublicKeyValue.ellipsize = TextUtils.TruncateAt.END
            viewBinding.sshPublicKeyValue.typeface = loadMonoTypeface()
        }
    }

    override fun setSshKeyPanelVisible(isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.sshKeyPanel.isVisible = isVisible
        }
    }

    /**
     * Shows or hides the selector and hands it the vault items with this fragment as the selection
     * listener; the items are passed even when the selector is hidden.
     */
    override fun showVaultSelector(
        isVisible: Boolean,
        items: List<Any>
    ) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.vaultSelector.isVisible = isVisible
            viewBinding.vaultSelector.setVaults(items, this@EditSshKeyScreen)
        }
    }

    /**
     * Short success snackbar attached to the screen's root view.
     */
    override fun showSaveToFileSuccess() {
        CoroutineViewHelper.launchOnView(this) {
            SnackbarHelper.makeSuccess(
                requireContext(),
                viewBinding.root,
                R.string.public_key_saved_to_file_successfully,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    override fun showSavePublicKeyError() {
        CoroutineViewHelper.launchOnView(this) {
            SnackbarHelper.makeError(
                requireContext(),
                viewBinding.root,
                R.string.public_key_save_to_file_failed,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Switches from the editable passphrase block to the read-only one with the given text, and
     * first sets the validate button's completed state with a false argument.
     */
    override fun showPassphraseReadonly(passphrase: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.validatePassphraseButton.setCompleteButtonState(false)
            viewBinding.passphraseLayout.isVisible = false
            viewBinding.passphraseReadonlyValue.text = passphrase
            viewBinding.passphraseReadonlyLayout.isVisible = true
        }
    }

    /**
     * Clears any previous incorrect-passphrase error before putting the validate button into its
     * indeterminate state, so a stale error does not show during a new check.
     */
    override fun showPassphraseValidationProgress() {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.passphraseInputLayout.error = null
            viewBinding.validatePassphraseButton.setIndeterminateButtonState()
        }
    }

    /**
     * Puts the error on the input layout and returns the button to its default state, so the user
     * can retry.
     */
    override fun showPassphraseError() {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.passphraseInputLayout.error = getString(R.string.ssh_key_incorrect_passphrase_error)
            viewBinding.validatePassphraseButton.setDefaultButtonState()
        }
    }

    /**
     * Undoes showPassphraseReadonly: the edit block comes back and both texts are emptied, and the
     * empty setText on the edit field sends an empty passphrase to the presenter through the
     * watcher. The validate button is reset and made clickable again.
     */
    override fun resetPassphraseFields() {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.passphraseReadonlyLayout.isVisible = false
            viewBinding.passphraseLayout.isVisible = true
            viewBinding.passphraseReadonlyValue.text = ""
            viewBinding.editForPassphrase.setText("")

            viewBinding.validatePassphraseButton.setDefaultButtonState()
            viewBinding.validatePassphraseButton.isClickable = true
        }
    }

    /**
     * Only bounces the request back to the presenter through the launch helper; no view state
     * changes here.
     */
    override fun validateKeyPassphrase() {
        CoroutineViewHelper.launchOnView(this) {
            presenter.onValidateKeyPassphrase()
        }
    }

    /**
     * Like validateKeyPassphrase, this only routes back to the presenter's onContinueSaving
     * through the launch helper.
     */
    override fun continueSaving() {
        CoroutineViewHelper.launchOnView(this) {
            presenter.onContinueSaving()
        }
    }

    /**
     * Returns the new key id to whichever activity started this one under the "new_ssh_key_id"
     * extra, then finishes. If the fragment is already detached, activity is null and neither step
     * runs.
     */
    override fun finishWithNewKeyId(keyId: Long) {
        CoroutineViewHelper.launchOnView(this) {
            val intent = Intent()
            intent.putExtra("new_ssh_key_id", keyId)

            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    /**
     * Reports a cancelled result with no data and finishes the host activity; it also does nothing
     * when detached.
     */
    override fun finishWithCancel() {
        CoroutineViewHelper.launchOnView(this) {
            activity?.setResult(Activity.RESULT_CANCELED)
            activity?.finish()
        }
    }

    /**
     * Starts onboarding for a result from the host activity, so its result goes to that activity
     * and not to this fragment.
     */
    override fun openOnboarding() {
        CoroutineViewHelper.launchOnView(this) {
            OnboardingActivity.startForResult(requireActivity(), 124)
        }
    }

    /**
     * Dismisses the last sheet on which an action was chosen; a sheet that was shown but never
     * used is not tracked and stays open.
     */
    override fun dismissAddKeySheet() {
        CoroutineViewHelper.launchOnView(this) {
            sheet?.dismiss()
        }
    }

    /**
     * Vault selector callback; unlike the other callbacks here it uses the helper's immediate
     * variant before passing the data to the presenter.
     */
    override fun onVaultFlowData(vaultFlowData: VaultFlowData) {
        CoroutineViewHelper.launchOnViewImmediate(this) {
            presenter.onVaultFlowData(vaultFlowData)
        }
    }

    /**
     * Opens the key chooser for keys and certificates. The result goes to handleImportResult.
     */
    override fun openKeyChooser() {
        CoroutineViewHelper.launchOnView(this) {
            val intent = Intent(requireContext(), SshKeyChooserActivity::class.java).apply {
                action = Intent.ACTION_MAIN
                // False asks the chooser for any key; onCertificateChooserOpen sends true under
                // the same extra.
                putExtra("is_only_certificate", false)
            }
            importKeyLauncher?.launch(intent)
        }
    }

    override fun onCertificateChooserOpen() {
        CoroutineViewHelper.launchOnView(this) {
            val intent = Intent(requireContext(), SshKeyChooserActivity::class.java).apply {
                action = Intent.ACTION_MAIN
                putExtra("is_only_certificate", true)
            }
            importKeyLauncher?.launch(intent)
        }
    }

    /**
     * Asks the system picker to create a plain-text document. The file name is only a suggested
     * title; the URI the user picks comes back through handleChooseFileForSaveResult.
     */
    override fun openSaveFileChooser(fileName: String) {
        CoroutineViewHelper.launchOnView(this) {
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/plain"
                putExtra(Intent.EXTRA_TITLE, fileName)
            }
            saveFileLauncher?.launch(intent)
        }
    }

    /**
     * Tells the last used sheet to finish its action rather than just dismissing it; with no sheet
     * recorded this does nothing.
     */
    override fun closeSheet() {
        CoroutineViewHelper.launchOnView(this) {
            sheet?.finishAction()
        }
    }

    /**
     * Shows a new add-key sheet each time. The sheet is remembered only when the user picks an
     * action, just before the presenter handles it, so a later dismiss or finish reaches this
     * exact instance.
     */
    override fun showAddKeySheet() {
        CoroutineViewHelper.launchOnView(this) {
            val addKeySheet = AddSshKeyModalActionBottomSheet(true)
            addKeySheet.show(parentFragmentManager, "AddSshKeyModalActionBottomSheet")
            addKeySheet.setActionListener { action ->
                sheet = addKeySheet
                presenter.onAddKeyActionSelected(action)
            }
        }
    }

    /**
     * Same pattern as showAddKeySheet for certificates; the chosen sheet replaces any earlier one
     * in the sheet field.
     */
    override fun showAddCertificateSheet() {
        CoroutineViewHelper.launchOnView(this) {
            val addCertificateSheet = AddSshCertificateModalActionBottomSheet()
            addCertificateSheet.show(parentFragmentManager, "AddSshCertificateModalActionBottomSheet")
            addCertificateSheet.setActionListener { action ->
                sheet = addCertificateSheet
                presenter.onAddCertificateActionSelected(action)
            }
        }
    }

    /**
     * Only the title is shown; the public key argument is ignored. Setting the text also fires the
     * title watcher.
     */
    override fun showKeyPreview(title: String, publicKey: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.editForTitleOfPublicKey.setText(title)
        }
    }

    /**
     * A null error clears the layout's error; the editable flag is not used.
     */
    override fun showTitleError(isError: Boolean, errorText: String, isEditable: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.titleInputLayout.error = if (isError) errorText else null
        }
    }

    /**
     * Both arguments are ignored. The dialog uses the delete message, and OK goes through
     * onMoveKeyConfirm to the presenter's confirmation callback.
     */
    override fun showMoveKeyDialog(selectedHostId: Long?, isEditKey: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            ConfirmationDialogBuilder(MaterialAlertDialogBuilder(requireActivity()))
                .withDeleteMessage()
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    onMoveKeyConfirm(dialog)
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Dismisses first and then notifies the presenter, so the dialog is gone before any further
     * view callback it triggers.
     */
    private fun onMoveKeyConfirm(dialog: DialogInterface) {
        dialog.dismiss()
        presenter.onConfirmationAccepted()
    }

    /**
     * Builds the same dialog as showMoveKeyDialog with the same OK path, so the presenter cannot
     * tell the two confirmations apart from this callback.
     */
    override fun showDeleteConfirmation() {
        CoroutineViewHelper.launchOnView(this) {
            ConfirmationDialogBuilder(MaterialAlertDialogBuilder(requireActivity()))
                .withDeleteMessage()
                .setPositiveButton(R.string.ok) { dialog, _ -> onMoveKeyConfirm(dialog) }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    override fun showWarningAction() {
    }

    /**
     * Asks whether to discard changes; OK dismisses the dialog and calls the presenter's back
     * action, while cancel only dismisses it.
     */
    override fun confirmDiscard() {
        CoroutineViewHelper.launchOnView(this) {
            ConfirmationDialogBuilder(MaterialAlertDialogBuilder(requireActivity()))
                .withDiscardMessage()
                .setPositiveButton(R.string.ok) { dialog, _ -> onDiscardConfirm(dialog) }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    private fun onDiscardConfirm(dialog: DialogInterface) {
        dialog.dismiss()
        presenter.onBackAction()
    }

    /**
     * setHostId and updateVaultSelection both forward their id to the selector's updateVault.
     */
    override fun setHostId(hostId: Long?) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.vaultSelector.updateVault(hostId)
        }
    }

    override fun updateVaultSelection(vaultId: Long?) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.vaultSelector.updateVault(vaultId)
        }
    }

    override fun setCurrentVault(vaultId: Long?) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.vaultSelector.selectVault(vaultId)
        }
    }

    /**
     * Reads the host id from the activity's launch intent.
     */
    private fun getCurrentHostId(): Long? {
        // -1024 marks a missing extra
        val id = requireActivity().intent.getLongExtra(
            "current_encrypted_with",
            -1024L
        )
        // Only the exact default maps to null; any other value, zero or negative included, is
        // passed through. For example, an extra of 7 returns 7 and a missing extra returns null.
        return if (id == -1024L) {
            null
        } else {
            id
        }
    }

    /**
     * A missing extra counts as not opened from the key picker.
     */
    private fun isFromKeyPicker(): Boolean {
        return requireActivity().intent.getBooleanExtra("is_from_key_picker", false)
    }

    /**
     * The button's behaviour is fixed when initViews runs: with an upgrade needed it opens the
     * upgrade flow, otherwise it asks the presenter to add a certificate with a false argument.
     * Only the upgrade icon's visibility depends on the flag; the rounded outline is always
     * applied.
     */
    private fun setupCertificateButton(isUpgradeNeeded: Boolean) {
        viewBinding.addCertificateButton.setOnClickListener {
            if (isUpgradeNeeded) presenter.onCertificateUpgradeClicked() else presenter.onAddCertificateClicked(false)
        }
        viewBinding.addCertificateUpgradeIcon.isVisible = isUpgradeNeeded
        viewBinding.addCertificateButton.setRoundOutline(
            resources.getDimension(R.dimen.materialButtonCornerRadius)
        )
    }

    /**
     * A read-only title layout is disabled and its field loses its input type. The placeholder and
     * hint settings are applied in both cases.
     */
    private fun setupTitleInput(isEditable: Boolean) {
        if (isEditable.not()) {
            viewBinding.titleInputLayout.isEnabled = false
            viewBinding.editForTitleOfPublicKey.inputType = InputType.TYPE_NULL
        }

        viewBinding.titleInputLayout.placeholderText = getString(R.string.ssh_key_name_placeholder)
        // Keeping the hint collapsed lets the placeholder text show in an empty field instead of
        // the expanded hint.
        viewBinding.titleInputLayout.isExpandedHintEnabled = false
    }

    override fun showKeyType(keyType: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.keyTypeValue.text = keyType
        }
    }

    /**
     * Every change to the title text reaches the presenter, including text set by setKeyTitle and
     * showKeyPreview once this watcher is attached.
     */
    private fun setupTitleWatcher() {
        viewBinding.editForTitleOfPublicKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                presenter.onTitleChanged(editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })
    }

    /**
     * Ignores non-OK results and results without the "sshKeyData" parcelable; only a present value
     * reaches the presenter.
     */
    private fun handleImportResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // API 33 and later use the class-typed getParcelableExtra; earlier versions fall back
            // to the deprecated untyped overload with the same key.
            val keyData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getParcelableExtra(
                    "sshKeyData",
                    EditKeyData::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                result.data?.getParcelableExtra<EditKeyData>("sshKeyData")
            }

            if (keyData != null) {
                presenter.onKeyDataImported(keyData)
            }
        }
    }

    /**
     * Forwards the picked document URI only for an OK result that carries data; a cancelled picker
     * or a missing URI is dropped silently.
     */
    private fun handleChooseFileForSaveResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.data?.let { uri ->
                presenter.onFileForSaveChosen(uri)
            }
        }
    }

    /**
     * Passes the raw result code through without checking it, so the presenter also sees
     * cancellations of the flow started by openVaultSetup.
     */
    private fun onKeyChooserResult(result: ActivityResult) {
        presenter.onTeamVaultSetupResult(result.resultCode)
    }

    /**
     * Wires the attached-hosts list with a vertical linear layout and list decoration, and makes
     * the panel header toggle it.
     */
    private fun setupAttachedList() {
        viewBinding.attachedList.adapter = containersAdapter
        viewBinding.attachedList.layoutManager = LinearLayoutManager(requireContext())
        ListDecorationHelper().decorate(requireActivity(), viewBinding.attachedList)

        // The toggle direction comes from the list's current visibility, so the presenter is asked
        // to collapse when the list is showing and to expand when it is hidden; the actual change
        // happens in animateAttachedToggle.
        viewBinding.attachedToPanel.setOnClickListener {
            if (viewBinding.attachedList.isVisible) {
                presenter.onCollapseAttachedClicked()
            } else {
                presenter.onExpandAttachedClicked()
            }
        }
    }

    /**
     * Animates the attached list open or closed while rotating the arrow: 180 degrees when
     * expanded and 0 when collapsed.
     */
    override fun animateAttachedToggle(isExpanded: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            // ChangeTransform is added so that the arrow's rotation change animates along with the
            // visibility change.
            val transition = AutoTransition().apply {
                setOrdering(0)
                setInterpolator(AccelerateDecelerateInterpolator())
                addTransition(ChangeTransform())
            }

            // Integer division sets the pivot at the arrow's centre, rounded down; for example, a
            // width of 25 gives a pivot x of 12.0, so the rotation spins the arrow in place.
            viewBinding.attachedToArrow.pivotX = (viewBinding.attachedToArrow.width / 2).toFloat()
            viewBinding.attachedToArrow.pivotY = (viewBinding.attachedToArrow.height / 2).toFloat()

            // Started on the content layout before the constraint change so that the surrounding
            // views move smoothly as the list appears or disappears.
            TransitionManager.beginDelayedTransition(viewBinding.contentLayout, transition)

            ConstraintSet().let {
                it.clone(viewBinding.attachedToPanel)
                it.setVisibility(viewBinding.attachedList.id, if (isExpanded) View.VISIBLE else View.GONE)
                it.setRotation(viewBinding.attachedToArrow.id, if (isExpanded) 180f else 0f)
                it.applyTo(viewBinding.attachedToPanel)
            }
        }
    }

    /**
     * Replaces the adapter's contents in place and redraws the whole list; an empty list leaves
     * the panel with no rows.
     */
    override fun setVaultContainers(containersList: List<Any>) {
        CoroutineViewHelper.launchOnView(this) {
            containersAdapter.items.clear()
            containersAdapter.items.addAll(containersList)
            containersAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Opens the team-vault setup flow at its onboarding start through keyPickerLauncher, passing
     * the typed entity identifiers and the funnel id along; the result returns to
     * onKeyChooserResult.
     */
    override fun openVaultSetup(
        currentTypedEntityIdentifiers: List<Any>,
        analyticsFunnelId: String
    ) {
        CoroutineViewHelper.launchOnView(this) {
            NavigationPopUpWhenLargeActivity.launch(
                keyPickerLauncher,
                requireActivity(),
                NavigationPopUpWhenLargeActivity.NavigationDestination.SetupTeamVaultFlow(
                    NavigationPopUpWhenLargeActivity.SetupTeamVaultFlowStartDestination.Onboarding(
                        currentTypedEntityIdentifiers, analyticsFunnelId
                    )
                )
            )
        }
    }

    private fun setupAddKeyButton() {
        viewBinding.addPrivateKeyButton.setOnClickListener {
            presenter.onAddPrivateKeyClicked()
        }
    }

    /**
     * Listens on this destination's saved-state handle for a host id left by the host selector
     * screen. No listener is set if there is no current back stack entry.
     */
    private fun observeHostSelection() {
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.let { backStackEntry ->
            backStackEntry.getLiveData<Long>("SSH_KEY_HOST_SELECTOR_SCREEN_RESULT_HOST_ID")
                .observe(viewLifecycleOwner) { hostId ->
                    presenter.onHostSelected(hostId)
                    // Removing the key after handling stops a restarted view lifecycle from
                    // delivering the same host id again.
                    backStackEntry.remove<Long>("SSH_KEY_HOST_SELECTOR_SCREEN_RESULT_HOST_ID")
                }
        }
    }

    /**
     * Listens for two separate results from the private key paste screen, the pasted data and a
     * cancel signal, on this destination's saved-state handle.
     */
    private fun observePrivateKeyPaste() {
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.let { backStackEntry ->
            backStackEntry.getLiveData<SshPrivateKeyPasteScreen.PastePrivateKeyResultData>(
                "SSH_PRIVATE_KEY_PASTE_SCREEN_RESULT_KEY"
            ).observe(viewLifecycleOwner) { resultData ->
                if (resultData == null) return@observe
                presenter.onPrivateKeyPasted(resultData)
                // Clearing the pasted result after it is handed to the presenter keeps it from
                // being replayed when the view lifecycle restarts and the live data emits its last
                // value again; the live data stays (a removed one hears no later paste, as after
                // a refused one).
                backStackEntry.set<SshPrivateKeyPasteScreen.PastePrivateKeyResultData?>(
                    "SSH_PRIVATE_KEY_PASTE_SCREEN_RESULT_KEY", null
                )
            }

            // Any emission under the cancel key counts as a cancellation; the Boolean value itself
            // is never read. The key is removed afterwards so the signal is not replayed.
            backStackEntry.getLiveData<Boolean>(
                "SSH_PRIVATE_KEY_PASTE_SCREEN_RESULT_CANCEL"
            ).observe(viewLifecycleOwner) {
                presenter.onPrivateKeyPasteCancelled()
                backStackEntry.remove<Boolean>("SSH_PRIVATE_KEY_PASTE_SCREEN_RESULT_CANCEL")
            }
        }
    }

    /**
     * Same result pattern as observePrivateKeyPaste for certificates, except that the pasted data
     * is removed after handling instead of being reset to null, and no null check is done before
     * passing it on.
     */
    private fun observeCertificatePaste() {
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.let { backStackEntry ->
            backStackEntry.getLiveData<CertificatePasteScreen.PasteCertificateResultData>(
                "CERTIFICATE_PASTE_SCREEN_RESULT_KEY"
            ).observe(viewLifecycleOwner) { resultData ->
                presenter.onCertificatePasted(resultData)
                backStackEntry.remove<CertificatePasteScreen.PasteCertificateResultData>(
                    "CERTIFICATE_PASTE_SCREEN_RESULT_KEY"
                )
            }

            // As with the private key paste, only the arrival of this value matters; it is removed
            // so that it fires once per cancel.
            backStackEntry.getLiveData<Boolean>(
                "CERTIFICATE_PASTE_SCREEN_RESULT_CANCEL"
            ).observe(viewLifecycleOwner) {
                presenter.onCertificatePasteCancelled()
                backStackEntry.remove<Boolean>("CERTIFICATE_PASTE_SCREEN_RESULT_CANCEL")
            }
        }
    }

    override fun showCertificateText(certificateText: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.certificateMaterial.text = certificateText
        }
    }

    override fun showPublicKeyText(text: String) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.sshPublicKeyValue.text = text
        }
    }

    /**
     * The adapter's item callbacks do nothing here; the only tap handling for attached items is
     * the lambda given to containersAdapter.
     */
    override fun onItemClicked(position: Int, item: ConnectionItem) {}

    override fun onItemTapped(position: Int, item: ConnectionItem): Boolean {
        return false
    }

    override fun onItemLongTap(position: Int, touchPoint: Point, item: ConnectionItem): Boolean {
        return false
    }

    /**
     * Hides the keyboard and clears focus from whichever view in the activity has focus; with no
     * focused view it does nothing.
     */
    override fun hideKeyboard() {
        CoroutineViewHelper.launchOnView(this) {
            val inputManagerView = requireActivity().currentFocus

            if (inputManagerView != null) {
                KeyboardUtils.hideKeyboard(activity, inputManagerView)
                inputManagerView.clearFocus()
            }
        }
    }

    override fun showPrivateKey(privateKey: String, isVisible: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.privateKeyMaterial.setText(privateKey)
        }
    }

    /**
     * Despite the name, this collapses the certificate material and its divider inside the
     * certificate panel, after which onCertificateMenu offers reveal again.
     */
    override fun hidePrivateKeySection() {
        CoroutineViewHelper.launchOnView(this) {
            TransitionManager.beginDelayedTransition(
                viewBinding.contentLayout,
                AutoTransition().apply { setOrdering(0) }
            )

            ConstraintSet().let {
                it.clone(viewBinding.sshCertificatePanel)
                it.setVisibility(viewBinding.certificateMaterial.id, View.GONE)
                it.setVisibility(viewBinding.certificateDivider.id, View.GONE)
                it.applyTo(viewBinding.sshCertificatePanel)
            }
        }
    }

    /**
     * Shows the model's toString output in the short public key view.
     */
    override fun showKeyModel(model: SshKeyDBModel) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.sshPublicKeyValue.text = model.toString()
        }
    }

    /**
     * Long error snackbar; the rejected key text is not shown or used.
     */
    override fun showInvalidPrivateKeyError(privateKey: String) {
        CoroutineViewHelper.launchOnView(this) {
            SnackbarHelper.makeError(
                requireContext(), viewBinding.root, R.string.invalid_private_key_error, Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * A null fingerprint clears the label instead of showing "null".
     */
    override fun setFingerprint(fingerprint: String?) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.keyFingerprintValue.text = fingerprint.orEmpty()
        }
    }

    /**
     * Disabling the private key options button blocks taps on it; the button stays visible.
     */
    override fun setPrivateKeyActionsEnabled(isEnabled: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.privateKeyOptions.isEnabled = isEnabled
        }
    }

    override fun setVaultActionsEnabled(isEnabled: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.vaultSelector.isEnabled = isEnabled
        }
    }

    override fun showInvalidCertificateError(certificate: String) {
        CoroutineViewHelper.launchOnView(this) {
            SnackbarHelper.makeError(
                requireContext(), viewBinding.root, R.string.invalid_certificate_error, Snackbar.LENGTH_LONG
            ).show()
        }
    }

    override fun setCertificateExpiration(validBefore: Long?) {
        CoroutineViewHelper.launchOnView(this) {
            updateCertificateTime(validBefore)
        }
    }

    /**
     * The subtitle carries only the invalid notice; false clears it to an empty string instead of
     * restoring any other text.
     */
    override fun setCertificateInvalid(isInvalid: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.certificateSubtitle.text = if (isInvalid) getString(R.string.certificate_invalid) else ""
        }
    }

    override fun showMoveCompleted() {
        CoroutineViewHelper.launchOnView(this) {
            SnackbarHelper.makeSuccess(
                requireContext(), viewBinding.root, R.string.key_moved_to_vault, Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Runs directly, not through the launch helper; both branches launch their own work. Unsaved
     * changes lead to the discard dialog, otherwise the activity finishes as cancelled. The vault
     * id is not used.
     */
    override fun finishWithResult(vaultId: Long?, isChanged: Boolean) {
        if (isChanged) confirmDiscard() else finishWithCancel()
    }

    override fun openPrivateKeyPasteScreen() {
        CoroutineViewHelper.launchOnView(this) {
            showPrivateKeyDialog(null)
        }
    }

    override fun openCertificatePasteScreen() {
        CoroutineViewHelper.launchOnView(this) {
            showCertificateDialog(null)
        }
    }

    override fun openHostSelector() {
        CoroutineViewHelper.launchOnView(this) {
            navigateToHostSelector(null)
        }
    }

    /**
     * Only the key title is passed on to the export step; the existence and share flags are
     * ignored.
     */
    override fun showExportKeyOptions(isKeyExisting: Boolean, keyTitle: String, isShareAllowed: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            exportPublicKeyLauncher(keyTitle)
        }
    }

    override fun showGeneratePublicKeyPrompt(privateKey: String, isEditable: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            // No public key yet: the key opens with its passphrase first.
            viewBinding.passphraseLayout.isVisible = privateKey.isNotEmpty()
            // The error slot of the passphrase input is used to show the passphrase hint string,
            // so it appears in error styling until showPassphraseValidationProgress clears it.
            viewBinding.passphraseInputLayout.error = getString(R.string.ssh_key_passphrase_hint)
        }
    }

    /**
     * Only the public key text is passed to the email share; the title is ignored.
     */
    override fun sharePublicKey(keyTitle: String, publicKey: String) {
        CoroutineViewHelper.launchOnView(this) {
            shareKeyByEmail(publicKey)
        }
    }

    /**
     * Toggles only whether the title layout is enabled; the passphrase and other fields keep the
     * state set by initViews.
     */
    override fun setEditMode(isEditMode: Boolean) {
        CoroutineViewHelper.launchOnView(this) {
            viewBinding.titleInputLayout.isEnabled = isEditMode
        }
    }

    /**
     * This and the overrides that follow do nothing on this screen; the presenter can call them
     * without any visible effect.
     */
    override fun showCopyOptions() {
    }

    override fun showExportOptions() {
    }

    override fun showKeyDetails() {
    }

    override fun showInfo() {
    }

    override fun showHint() {
    }

    override fun showEmptyState() {
    }

    override fun showErrorMessage() {
    }

    override fun openLearnMore() {
    }

    override fun showMoveOptions() {
    }

    override fun showSharedHostsWarning() {
    }

    companion object
}
