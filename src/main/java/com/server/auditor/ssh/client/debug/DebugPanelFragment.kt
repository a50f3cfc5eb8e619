/*
 * Debug screen that connects its switches and buttons to a Moxy presenter, while the presenter
 * pushes stored values and one-off messages back through the view callbacks. The view binding
 * lives only between onCreateView and onDestroyView, and every access goes through requireBinding.
 * Listener wiring and each callback body run inside launchWhenCreated or launchWhenStarted blocks.
 * Some buttons bypass the presenter and start NavigationPopUpWhenLargeActivity directly, with a
 * team vault onboarding destination or a notice screen.
 */
package com.server.auditor.ssh.client.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NavigationDestination
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NoticeScreen
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.SetupTeamVaultFlowStartDestination
import app.sync.identity.IdentityProvider
import utils.SnackbarHelper
import app.binding.DebugPanelBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import screens.EditorActions
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import coroutines.launchWhenCreated
import coroutines.launchWhenStarted

class DebugPanelFragment : MvpAppCompatFragment(), DebugPanelView, EditorActions {

    /**
     * Created through Moxy's delegate rather than by the fragment, so the same presenter instance
     * is handed back when this fragment's view is recreated.
     */
    val presenter by moxyPresenter { DebugPanelPresenter() }

    /**
     * Nullable because the inflated views exist only from onCreateView until onDestroyView resets
     * this to null.
     */
    private var binding: DebugPanelBinding? = null
    /**
     * Throws IllegalStateException with no message when read while binding is null, such as from a
     * block that runs after onDestroyView.
     */
    private val requireBinding get() = binding ?: throw IllegalStateException()

    override fun getTitleRes(): Int = R.string.debug_screen_label

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false for attachToParent leaves attaching the returned root to the fragment
        // machinery.
        binding = DebugPanelBinding.inflate(layoutInflater, container, false)
        // Must come after the binding assignment, since every listener is looked up through
        // requireBinding.
        bindListeners()

        return requireBinding.root
    }

    override fun bindListeners() {
        launchWhenCreated {
            // CompoundButton listeners also fire when isChecked is changed from code, so a
            // presenter call to setDataSharedChecked with a different value runs
            // persistDataSharedFlag again; the other switches behave the same way.
            requireBinding.dataSharedSwitch.setOnCheckedChangeListener { _, isChecked: Boolean ->
                presenter.persistDataSharedFlag(isChecked)
            }

            requireBinding.clearDataSharedButton.setOnClickListener {
                presenter.clearDataSharedFlag()
            }

            requireBinding.sendDebugReportButton.setOnClickListener { presenter.sendDebugReport() }
            requireBinding.resetApplicationButton.setOnClickListener { presenter.resetApplication() }

            requireBinding.settingSwitch.setOnCheckedChangeListener { _, isChecked ->
                presenter.updateSetting(isChecked)
            }

            requireBinding.errorStateButton.setOnClickListener { presenter.showError() }

            requireBinding.flagSwitch.setOnCheckedChangeListener { _, isChecked ->
                presenter.toggleFlag(isChecked)
            }

            requireBinding.loadingStateButton.setOnClickListener { presenter.showLoading() }

            requireBinding.debugFlagSwitch.setOnCheckedChangeListener { _, isChecked ->
                presenter.persistDebugMode(isChecked)
            }

            requireBinding.presenterFlagSwitch.setOnCheckedChangeListener { _, isChecked ->
                presenter.persistIntroductoryOfferFlag(isChecked)
            }

            requireBinding.debugModeSwitch.setOnCheckedChangeListener { _, isChecked ->
                presenter.setDebugMode(isChecked)
            }

            requireBinding.stateButton.setOnClickListener { presenter.showState() }
            requireBinding.dialogButton.setOnClickListener { presenter.showDialog() }
            requireBinding.successMessageButton.setOnClickListener { presenter.showSuccess() }
            requireBinding.refreshAfterIoButton.setOnClickListener { presenter.refreshAfterIo() }
            requireBinding.reloadDataButton.setOnClickListener { presenter.clearDataAndShowContent() }

            requireBinding.setupTeamVaultButton.setOnClickListener {

                // The device token is read from IdentityProvider at click time, not when the
                // listener is bound, and the onboarding destination gets an empty list.
                NavigationPopUpWhenLargeActivity.start(
                    requireActivity(),
                    NavigationDestination.SetupTeamVaultFlow(
                        SetupTeamVaultFlowStartDestination.Onboarding(
                            emptyList<Any>(),
                            IdentityProvider.getDeviceToken()
                        )
                    )
                )
            }

            // The promotions and notices that nothing else in the app opens.
            mapOf(
                R.id.debug_back_up_from_desktop_button to NoticeScreen.BACK_UP_FROM_DESKTOP,
                R.id.debug_back_up_progress_button to NoticeScreen.BACK_UP_PROGRESS,
                R.id.debug_quick_import_button to NoticeScreen.QUICK_IMPORT,
                R.id.debug_multikey_promotion_button to NoticeScreen.MULTIKEY_PROMOTION,
            ).forEach { (id, notice) ->
                requireBinding.root.requireViewById<View>(id).setOnClickListener {
                    // Each button opens the notice paired with its id in the map above;
                    // requireViewById throws instead of returning null if an id is not in the
                    // inflated layout.
                    NavigationPopUpWhenLargeActivity.start(requireActivity(), NavigationDestination.Notice(notice))
                }
            }

            requireBinding.reloadRemoteDataButton.setOnClickListener { presenter.reloadRemoteDataAndShow() }
            requireBinding.reloadLocalDataButton.setOnClickListener { presenter.reloadLocalDataAndShow() }
        }
    }

    /**
     * The presenter calls these setters to show stored values; writing the same value again does
     * not trigger the switch listener.
     */
    override fun setDataSharedChecked(isChecked: Boolean) {
        launchWhenCreated {
            requireBinding.dataSharedSwitch.isChecked = isChecked
        }
    }

    override fun setDebugFlagChecked(isChecked: Boolean) {
        launchWhenCreated {
            requireBinding.debugFlagSwitch.isChecked = isChecked
        }
    }

    override fun setDebugModeChecked(isChecked: Boolean) {
        launchWhenCreated {
            requireBinding.debugModeSwitch.isChecked = isChecked
        }
    }

    override fun setFlagChecked(isChecked: Boolean) {
        launchWhenCreated {
            requireBinding.flagSwitch.isChecked = isChecked
        }
    }

    override fun setPresenterFlagChecked(isChecked: Boolean) {
        launchWhenCreated {
            requireBinding.presenterFlagSwitch.isChecked = isChecked
        }
    }

    override fun setSettingChecked(isChecked: Boolean) {
        // Unlike the neighbouring setters, this one uses launchWhenStarted.
        launchWhenStarted {
            requireBinding.settingSwitch.isChecked = isChecked
        }
    }

    override fun showDialogFragment() {
        launchWhenStarted {
            // The class name is used as the fragment tag in the activity's fragment manager.
            DebugInfoDialog().show(
                requireActivity().supportFragmentManager,
                DebugInfoDialog::class.java.name
            )
        }
    }

    override fun showChangingPasswordDialog() {
        launchWhenStarted {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.dialog_changing_password_title)
                .setMessage(R.string.dialog_changing_password_message)
                .create()
                .show()
        }
    }

    override fun showInfoSnackbar() {
        launchWhenStarted {
            SnackbarHelper.makeInfo(requireContext(), requireView(), "Info Snackbar", 0)
                .setAction(android.R.string.ok) {}
                .show()
        }
    }

    override fun showSuccessSnackbar() {
        launchWhenCreated {
            SnackbarHelper.makeSuccess(requireContext(), requireView(), "Success Snackbar", 0)
                .setAction(android.R.string.ok) {}
                .show()
        }
    }

    override fun showErrorSnackbar() {
        launchWhenCreated {
            SnackbarHelper.makeError(requireContext(), requireView(), "Error Snackbar", 0)
                .setAction(android.R.string.ok) {}
                .show()
        }
    }

    /**
     * Only 0, 1 and 2 select a radio button; any other path leaves the group as it was but still
     * attaches the listener.
     */
    override fun selectRadioOption(path: Int) {
        launchWhenCreated {
            // Check the option for the current mode before the listener is attached
            when (path) {
                0 -> requireBinding.modeZeroRadio.isChecked = true
                1 -> requireBinding.modeOneRadio.isChecked = true
                2 -> requireBinding.modeTwoRadio.isChecked = true
            }

            // Attached after the preset check, so restoring the current mode does not call an
            // apply method; only user changes do, e.g. tapping modeOneRadio calls applyModeOne.
            // Each call replaces the previously set listener.
            requireBinding.modeRadioGroup.setOnCheckedChangeListener { _, selectedId ->
                when (selectedId) {
                    requireBinding.modeZeroRadio.id -> presenter.applyModeZero()
                    requireBinding.modeOneRadio.id -> presenter.applyModeOne()
                    requireBinding.modeTwoRadio.id -> presenter.applyModeTwo()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so nothing keeps the destroyed view hierarchy reachable through
        // this field; later requireBinding reads throw.
        binding = null
        super.onDestroyView()
    }

}
