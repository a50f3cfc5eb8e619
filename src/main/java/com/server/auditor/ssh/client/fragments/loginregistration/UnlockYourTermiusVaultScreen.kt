/*
 * Shows a password-entry screen for unlocking a vault and serves as the view for a Moxy presenter
 * built from the navigation arguments' authenticationModel. Password edits, button clicks, the
 * keyboard's editor action and back presses are forwarded to the presenter. The presenter answers
 * through the contract methods, which wrap their UI work in CoroutineViewHelper.launch to toggle
 * controls, show dialogs and snackbars, or navigate onward. Results from later screens return
 * through keys on this screen's back stack entry's SavedStateHandle; each result is handed to the
 * presenter and then removed. The binding exists only between onCreateView and onDestroyView, and
 * the keep-screen-on flag follows the same span.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.navArgs
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.contracts.account.UnlockYourTermiusVaultContract
import com.server.auditor.ssh.client.contracts.auth.Login2faAuthResponseModel
import com.server.auditor.ssh.client.help.HelpArticle
import com.server.auditor.ssh.client.interactors.EmailValidator
import com.server.auditor.ssh.client.models.account.EmailAuthentication
import com.server.auditor.ssh.client.presenters.account.UnlockYourTermiusVaultPresenter
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import coroutines.CoroutineViewHelper
import databinding.ResetPasswordDialogBinding
import databinding.UnlockYourTermiusVaultBinding
import dialogs.ErrorDialogBuilder
import dialogs.ProcessingDialogBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import of.UnlockYourTermiusVaultScreenArgs
import utils.KeyboardUtils
import utils.SnackbarHelper
import utils.PriceTextHelper
import androidx.navigation.fragment.findNavController

/**
 * It keeps no screen state of its own beyond the binding, the back callback and the lazily built
 * processing dialog; everything else is decided by the presenter.
 */
class UnlockYourTermiusVaultScreen : MvpAppCompatFragment(), UnlockYourTermiusVaultContract {

    /**
     * These are navigation arguments, not a ViewModel; only authenticationModel is read, to
     * construct the presenter.
     */
    private val viewModel by navArgs<UnlockYourTermiusVaultScreenArgs>()

    private var binding: UnlockYourTermiusVaultBinding? = null
    /**
     * A non-null accessor that throws IllegalStateException before onCreateView or after
     * onDestroyView, so any code that touches the view must run inside that window.
     */
    private val mBinding get() = binding ?: throw IllegalStateException()

    /**
     * Assigned in onAttach and removed in onDetach; onDetach would throw
     * UninitializedPropertyAccessException if onAttach had not run first.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * The factory hands the presenter the authenticationModel from the arguments; the presenter
     * then drives this fragment through the contract methods below.
     */
    private val presenter by moxyPresenter {
        UnlockYourTermiusVaultPresenter(viewModel.authenticationModel)
    }

    /**
     * Created on first access with requireContext, so that access must happen while the fragment
     * is attached; later show and hide calls reuse this one instance.
     */
    private val mProcessingDialog: AlertDialog by lazy {
        ProcessingDialogBuilder(requireContext())
            .setMessage(R.string.processing_continuation_title)
            .create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = UnlockYourTermiusVaultBinding.inflate(inflater, container, false)
        setupInsets()
        keepScreenOn()
        return mBinding.root
    }

    private fun keepScreenOn() {
        val isKeepScreenOn = TermiusStorage.getInstance().isKeepScreenOn()
        // When the stored keep-screen-on setting is on, FLAG_KEEP_SCREEN_ON is set on the whole
        // activity window, so it also covers any other fragment the activity shows until
        // allowScreenOff clears it in onDestroyView.
        if (isKeepScreenOn) {
            requireActivity().window?.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )
        }
    }

    private fun setupInsets() {
        // Sets the top and bottom padding to the status bar and navigation bar sizes, keeping left
        // and right, e.g. insets of 24 and 48 px give padding (left, 24, right, 48); it sets
        // rather than adds, so repeated dispatches don't pile padding up.
        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root) { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(
                v.paddingLeft,
                statusBarInsets.top,
                v.paddingRight,
                navBarInsets.bottom
            )
            // Insets are returned unconsumed so child views can still read them.
            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, and the dialog and screen flag are
        // cleared so neither outlives this view.
        binding = null
        hideProcessingDialog()
        allowScreenOff()
    }

    private fun allowScreenOff() {
        // Cleared whether or not keepScreenOn set it, because clearFlags acts on the shared
        // activity window.
        requireActivity().window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Arrives through the contract; the result observers use viewLifecycleOwner, so this must run
     * while the view exists.
     */
    override fun setupViews() {
        CoroutineViewHelper.launch(this) {
            updateImageVisibility()
            setupNextButton()
            setupPasswordFieldListeners()
            observeResultKeys()
        }
    }

    override fun navigateBack() {
        CoroutineViewHelper.launch(this) {
            // Opened on its own (the PIN lock's master-password sign-in), it has nothing to go up to.
            if (!findNavController().navigateUp()) requireActivity().finish()
        }
    }

    override fun showAuthResponse(authResponseModel: AuthResponseModel) {
        CoroutineViewHelper.launch(this) {
            // The auth response is passed as a navigation argument; any answer comes back through
            // the saved-state keys read in observeResultKeys.
            val action = UnlockYourTermiusVaultScreenDirections
                .actionToPersonalData(authResponseModel)
            findNavController()
                .navigate(action)
        }
    }

    override fun showEmailAuthentication(
        emailAuthentication: EmailAuthentication,
        encodedPassword: String
    ) {
        CoroutineViewHelper.launch(this) {
            // The encoded password travels as a navigation argument rather than being read again
            // from the field.
            val action = UnlockYourTermiusVaultScreenDirections.actionToTwoFactorCode(
                emailAuthentication, encodedPassword
            )
            findNavController().navigate(action)
        }
    }

    override fun openUnlockConfirmation() {
        CoroutineViewHelper.launch(this) {
            val action = UnlockYourTermiusVaultScreenDirections.actionToUnlockConfirmation()
            findNavController().navigate(action)
        }
    }

    override fun clearPasswordField() {
        CoroutineViewHelper.launch(this) {
            // Setting the text fires the TextWatcher below, so the presenter also receives
            // onPasswordChanged with the empty text.
            mBinding.passwordEditText.setText("")
        }
    }

    override fun finishWithResult() {
        CoroutineViewHelper.launch(this) {
            requireActivity().apply {
                // The result code is set before finish so it is delivered to whoever started this
                // activity.
                setResult(1)
                finish()
            }
        }
    }

    override fun showPasswordKeyboard() {
        CoroutineViewHelper.launch(this) {
            KeyboardUtils.showKeyboard(mBinding.passwordEditText)
        }
    }

    override fun hidePasswordKeyboard() {
        CoroutineViewHelper.launch(this) {
            KeyboardUtils.hideKeyboard(mBinding.passwordEditText)
        }
    }

    override fun setContinueEnabled(isEnabled: Boolean) {
        CoroutineViewHelper.launch(this) {
            mBinding.continueButton.isEnabled = isEnabled
        }
    }

    override fun setLogoutButtonVisible(isVisible: Boolean) {
        CoroutineViewHelper.launch(this) {
            mBinding.logoutButton.apply {
                // GONE takes the button out of the layout, unlike setLoadingVisible, which uses
                // INVISIBLE and keeps the header's space.
                visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }
    }

    override fun setUsername(username: String) {
        CoroutineViewHelper.launch(this) {
            mBinding.usernameInfo.text = username
            val context = requireContext()
            context.apply {
                PriceTextHelper.setTextGradient(
                    mBinding.usernameInfo,
                    ContextCompat.getColor(this, R.color.palette_blue),
                    ContextCompat.getColor(this, R.color.palette_green)
                )
            }
        }
    }

    override fun showUnexpectedError() {
        CoroutineViewHelper.launch(this) {
            showMessage(getString(R.string.login_registration_unexpected_error))
        }
    }

    /**
     * Call this method to display an error dialog.
     */
    override fun showErrorDialog(errorMessage: Int?) {
        CoroutineViewHelper.launch(this) {
            // A null errorMessage is passed to ErrorDialogBuilder unchanged.
            ErrorDialogBuilder(MaterialAlertDialogBuilder(requireContext()))
                .setErrorMessage(errorMessage)
                .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Call this method to show any alert message to user. It can be an information or error alert.
     */
    override fun showMessage(errorMessage: String) {
        CoroutineViewHelper.launch(this) {
            // view?.apply skips the snackbar when there is no view instead of throwing; inside
            // apply, context is the view's own context.
            view?.apply {
                SnackbarHelper.make(
                    context,
                    this,
                    errorMessage,
                    0
                ).show()
            }
        }
    }

    override fun showProcessingDialog() {
        CoroutineViewHelper.launch(this) {
            // The isShowing check keeps repeated presenter calls from showing the same dialog
            // twice; hideProcessingDialog mirrors it.
            if(!mProcessingDialog.isShowing) {
                mProcessingDialog.show()
            }
        }
    }

    override fun hideProcessingDialog() {
        CoroutineViewHelper.launch(this) {
            if (mProcessingDialog.isShowing) {
                mProcessingDialog.dismiss()
            }
        }
    }

    override fun showLoading() {
        CoroutineViewHelper.launch(this) {
            // The password-reset instructions are shown through showToast, which makes a snackbar
            // on the fragment view.
            showToast(getString(R.string.toast_password_reset_instructions))
        }
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        CoroutineViewHelper.launch(this) {
            mBinding.headerLayout.root.apply {
                // INVISIBLE keeps the header's space so the content below does not shift when it
                // is toggled.
                visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun showInternetAvailableMessage() {
        CoroutineViewHelper.launch(this) {
            showMessage(getString(R.string.toast_internet_available))
        }
    }

    override fun showPasswordError(error: HelpArticle?) {
        CoroutineViewHelper.launch(this) {
            mBinding.passwordLayout.apply {
                // A null HelpArticle gives a null message, so a null error sets the layout's error
                // to null.
                val errorMessage = error?.getMessage(requireContext())
                this.error = errorMessage
            }
        }
    }

    override fun showResetPasswordDialog(email: String) {
        CoroutineViewHelper.launch(this) {
            val emailValidator = EmailValidator()

            val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
            // Kept in a nullable var that the dismiss listener sets to null; the click handler
            // below still uses the receiver captured by apply.
            var dialogViewBinding: ResetPasswordDialogBinding? = ResetPasswordDialogBinding.inflate(
                LayoutInflater.from(requireContext())
            )
            dialogViewBinding?.apply {
                emailEditText.setText(email)
                emailLayout.setHint(R.string.email_hint)

                // The Send button gets a null listener here, and its real handler is attached
                // after show.
                val dialog: AlertDialog = dialogBuilder
                    .setTitle(R.string.reset_password_dialog_title)
                    .setMessage(R.string.reset_password_dialog_message)
                    .setView(root)
                    .setPositiveButton(R.string.send, null)
                    .setNegativeButton(R.string.cancel, null)
                    .setOnDismissListener { dialogViewBinding = null }
                    .show()

                // getButton returns the button only after show; replacing its click listener stops
                // the default auto-dismiss, so the dialog stays open until the email passes
                // validation.
                val sendButton: Button = dialog
                    .getButton(AlertDialog.BUTTON_POSITIVE)
                // For an address the validator rejects, its message appears under the field and
                // the dialog stays open; for a valid one, the presenter is called with that
                // address and the dialog is dismissed.
                sendButton.setOnClickListener {
                    val inputEmail: String = emailEditText.text.toString()
                    val emailValidationResult = emailValidator.validate(inputEmail)
                    val errorMessage = emailValidationResult.error?.getMessage(requireContext())
                    emailLayout.error = errorMessage
                    val shouldDisplayInformation = emailValidationResult.isValid
                    if (shouldDisplayInformation) {
                        presenter.onResetPasswordRequested(inputEmail)
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // addCallback with this fragment as owner ties the callback to its lifecycle, and back
        // presses go to presenter.onBackClicked instead of popping the stack.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackClicked()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onDetach() {
        // Removed before super.onDetach so the callback is gone before the fragment finishes
        // detaching.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    private fun setupNextButton() {
        // The header back button goes through onSubmitClick to presenter.onBackClicked, the same
        // path as a system back press.
        mBinding.headerLayout.backButton.setOnClickListener(::onSubmitClick)
    }

    private fun onSubmitClick(view: View) {
        presenter.onBackClicked()
    }

    private fun showToast(message: String) {
        // Like showMessage, but it does not wrap itself in CoroutineViewHelper.launch; showLoading
        // supplies that wrapper.
        view?.apply {
            SnackbarHelper.make(
                context,
                this,
                message,
                0
            ).show()
        }
    }

    private fun setupPasswordFieldListeners() {
        mBinding.apply {
            passwordEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Only afterTextChanged reports, passing the full Editable, which may be null,
                // after every edit, including setText calls.
                override fun afterTextChanged(s: Editable?) {
                    presenter.onPasswordChanged(s)
                }
            })
        }

        mBinding.continueButton.setOnClickListener {
            onContinueClick(it)
        }
        mBinding.cancelButton.setOnClickListener {
            onCancelClick(it)
        }
        mBinding.logoutButton.setOnClickListener {
            onLogoutClick(it)
        }
        mBinding.passwordEditText.setOnEditorActionListener { _, actionId, event ->
            if (event != null && event.action != KeyEvent.ACTION_DOWN)
                return@setOnEditorActionListener false
            // With IME_ACTION_UNSPECIFIED = 0 and IME_ACTION_DONE = 6 the mask is 6, so any
            // actionId sharing a bit with 6 passes, e.g. DONE (6) or GO (2); IME_NULL (0), sent
            // for a hardware Enter, passes through the equality test.
            if (actionId and (EditorInfo.IME_ACTION_DONE
                    or EditorInfo.IME_ACTION_UNSPECIFIED) != 0
                || actionId == EditorInfo.IME_NULL
            ) {
                // Submits only when the presenter has enabled Continue, clicking the button so the
                // same onContinueClick path runs; otherwise the action is left unhandled.
                if (mBinding.continueButton.isEnabled) {
                    mBinding.continueButton.performClick()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
    }

    private fun onContinueClick(view: View) {
        presenter.onContinueClicked()
    }

    private fun onCancelClick(view: View) {
        presenter.onCancelClicked()
    }

    private fun onLogoutClick(view: View) {
        presenter.onLogoutClicked()
    }

    private fun observeUnsyncedPersonalData() {
        findNavController()
            .currentBackStackEntry
            ?.savedStateHandle
            ?.apply {
                // A LiveData from getLiveData gives a value already stored under the key to this
                // observer as well; removing the key after handling keeps it from being delivered
                // again, and !! throws if a null was stored.
                getLiveData<AuthResponseModel>("unsyncedPersonalDataResultKey").observe(
                    viewLifecycleOwner
                ) { unsyncedLocalData ->
                    presenter.onUnsyncedDataResult(unsyncedLocalData!!)
                    remove<AuthResponseModel?>("unsyncedPersonalDataResultKey")
                }
            }
    }


    private fun observeTwoFactorResult() {
        findNavController()
            .currentBackStackEntry
            ?.savedStateHandle
            ?.apply {
                // Works like observeUnsyncedPersonalData, for the two-factor result key.
                getLiveData<Login2faAuthResponseModel>(
                    "loginRequireTwoFactorCodeResultKey"
                )
                    .observe(viewLifecycleOwner)
                { twoFactorResult ->
                    presenter.onTwoFactorResult(twoFactorResult!!)
                    remove<Login2faAuthResponseModel?>("loginRequireTwoFactorCodeResultKey")
                }
            }
    }

    /**
     * Both observers bind to viewLifecycleOwner and to the back stack entry current at call time,
     * so this must run while this screen's view is shown.
     */
    private fun observeResultKeys() {
        observeUnsyncedPersonalData()
        observeTwoFactorResult()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The new configuration is passed in so the check uses the orientation being applied.
        updateImageVisibility(newConfig)
    }

    private fun updateImageVisibility(
        configuration: Configuration = resources.configuration
    ) {
        val tablet = resources.getBoolean(R.bool.isTablet)
        val landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Example: where the isTablet resource is true, landscape hides the image and portrait
        // shows it; on other devices it stays visible in either orientation.
        if (tablet && landscape) {
            mBinding.image.visibility = View.GONE
        } else {
            mBinding.image.visibility = View.VISIBLE
        }
    }
}
