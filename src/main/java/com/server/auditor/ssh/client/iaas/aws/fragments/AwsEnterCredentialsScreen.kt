/*
 * Shows a form for an AWS access key, secret key, region and optional bucket, and acts as a
 * passive Moxy view for AwsCredentialsPresenter. Clicks on the toolbar, region row, menu, checkbox
 * and continue button go to the presenter, which answers through the contract methods below to
 * fill fields, show errors, open the region picker, navigate or finish the activity. Each contract
 * method runs its UI work inside a CoroutineViewHelper launchWhenCreated or launchWhenStarted
 * block. The binding exists only between onCreateView and onDestroyView, and every block reads it
 * through the throwing getter.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import aws.AwsCredentials
import aws.RegionPickerDialog
import aws.RegionSelectListener
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.AwsCredentialsContract
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.presenters.sftp.AwsCredentialsPresenter
import coroutines.CoroutineViewHelper
import databinding.AwsEnterCredentialsBinding
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import utils.SnackbarHelper

/**
 * The presenter decides what to show, and this class only mirrors its calls onto views.
 */
class AwsEnterCredentialsScreen : MvpAppCompatFragment(), AwsCredentialsContract {

    private var _binding: AwsEnterCredentialsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so view access outside that
     * window fails loudly.
     */
    private val binding get() = _binding ?: throw IllegalStateException()
    /**
     * moxyPresenter creates the presenter lazily and attaches this fragment as its view.
     */
    private val presenter: AwsCredentialsPresenter by moxyPresenter { AwsCredentialsPresenter() }
    /**
     * A picked region goes through setRegion, the same path the presenter uses, so both sources
     * share the same duplicate check.
     */
    private val regionListener = object : RegionSelectListener {
        override fun onRegionSelected(regionName: String) {
            setRegion(regionName)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = AwsEnterCredentialsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the view tree be released while the fragment and its
        // presenter stay alive.
        _binding = null
    }

    /**
     * Wires all click listeners, so it needs the binding that onCreateView has set.
     */
    override fun initView() {
        CoroutineViewHelper.launchWhenCreated(this) {
            setToolbar()
            setForm()
        }
    }

    override fun showNetworkError() {
        CoroutineViewHelper.launchWhenCreated(this) {
            showSnackbar(getString(R.string.aws_network_error))
        }
    }

    override fun setLoadingVisibility(value: Boolean) {
        CoroutineViewHelper.launchWhenStarted(this) {
            binding.loadingLayout.isVisible = value
        }
    }

    override fun setMenuButtonVisibility(value: Boolean) {
        CoroutineViewHelper.launchWhenStarted(this) {
            binding.toolbarLayout.actionBarCustomRightButton.isVisible = value
        }
    }

    override fun setRegion(region: String) {
        CoroutineViewHelper.launchWhenCreated(this) {
            val chooseRegion = getString(R.string.choose_region)
            val regionEt = binding.regionTextView.text.toString()
            // A blank region shows the "choose region" placeholder instead
            when {
                // Text is written only when it would change; for example, a blank region while the
                // field already shows the placeholder causes no write.
                region.isBlank() && chooseRegion != regionEt -> {
                    binding.regionTextView.setText(chooseRegion)
                }
                !region.isBlank() && regionEt != region -> {
                    binding.regionTextView.setText(region)
                }
            }
        }
    }

    override fun setSecretTokenValue(secretTokenValue: String) {
        CoroutineViewHelper.launchWhenCreated(this) {
            // Writing only on a real difference stops an echoed value from resetting the text and
            // cursor the user is editing.
            if (binding.secretKeyEditText.text.toString() != secretTokenValue) {
                binding.secretKeyEditText.setText(secretTokenValue)
            }
        }
    }

    override fun setAccessKeyValue(accessKeyValue: String) {
        CoroutineViewHelper.launchWhenCreated(this) {
            if (binding.accessKeyEditText.text.toString() != accessKeyValue) {
                binding.accessKeyEditText.setText(accessKeyValue)
            }
        }
    }

    override fun setSpecificBucket(specificBucket: String) {
        CoroutineViewHelper.launchWhenCreated(this) {
            if (binding.specificBucketEditText.text.toString() != specificBucket) {
                binding.specificBucketEditText.setText(specificBucket)
            }
        }
    }

    override fun navigateToBucketsList(buckets: List<HostBucketWrapper>) {
        CoroutineViewHelper.launchWhenCreated(this) {
            val navDirection =
                AwsEnterCredentialsScreenDirections.actionAwsEnterCredentialsToS3BucketsList(buckets.toTypedArray())
            findNavController().navigate(navDirection)
        }
    }

    override fun finishWithSelectedHost(hostBucketWrapper: HostBucketWrapper) {
        CoroutineViewHelper.launchWhenCreated(this) {
            requireActivity().apply {
                val resultData = Intent()
                    .putExtra("selected_aws_host", hostBucketWrapper)
                // The result code is RESULT_FIRST_USER (1) plus 1001, so 1002, and the caller must
                // check for that value.
                setResult(Activity.RESULT_FIRST_USER + 1001, resultData)
                finish()
            }
        }
    }

    override fun showPopupMenu() {
        CoroutineViewHelper.launchWhenCreated(this) {
            val popup = PopupMenu(requireContext(), binding.toolbarLayout.actionBarCustomRightButton)
            popup.menuInflater.inflate(R.menu.aws_import_menu, popup.menu)
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    // Only the forget item is handled; any other item id does nothing.
                    R.id.forget_aws_credentials -> presenter.onForgetCredentialsClicked()
                }
                // Returning false reports the item click as not consumed.
                false
            }
            popup.show()
        }
    }

    override fun navigateBack() {
        CoroutineViewHelper.launchWhenCreated(this) {
            // When this screen is the first entry in the navigation stack, there is nothing to
            // pop, so the activity is closed instead.
            if (findNavController().previousBackStackEntry != null) {
                findNavController().popBackStack()
            } else {
                requireActivity().finish()
            }
        }
    }

    override fun showAccessKeyError(errorMessage: String) {
        CoroutineViewHelper.launchWhenCreated(this) {
            binding.accessKeyInputLayout.run {
                // The error stays on the layout until the presenter sets it again.
                error = errorMessage
            }
        }
    }

    override fun showSpecificBucketError(errorMessage: String) {
        CoroutineViewHelper.launchWhenCreated(this) {
            binding.specificBucketInputLayout.run {
                error = errorMessage
            }
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        CoroutineViewHelper.launchWhenCreated(this) {
            // Blank messages are dropped, so the presenter can pass an empty string without a
            // snackbar appearing.
            if (errorMessage.isNotBlank()) {
                showSnackbar(errorMessage)
            }
        }
    }

    override fun showRegionPicker() {
        CoroutineViewHelper.launchWhenCreated(this) {
            RegionPickerDialog(requireContext(), regionListener).show()
        }
    }

    private fun setToolbar() {
        with(binding.toolbarLayout) {
            actionBarTitle.text = getString(R.string.aws_credentials_title)
            actionBarCustomRightButton.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_dots_vertical
                )
            )
            actionBarBackButton.setOnClickListener {
                presenter.onBackPressed()
            }
            actionBarCustomRightButton.setOnClickListener {
                presenter.onMenuButtonClicked()
            }
        }
    }

    private fun setForm() {
        with(binding) {
            regionLayout.setOnClickListener {
                presenter.onRegionClicked()
            }
            bottomLayout.continueButton.setOnClickListener {
                // Field values are read when the button is clicked, and the remember flag is sent
                // with them in the same call.
                presenter.onContinueClicked(readCredentials(), bottomLayout.rememberCredentialsCheckbox.isChecked)
            }
            // The new checked state is ignored, so the presenter only learns that it changed.
            bottomLayout.rememberCredentialsCheckbox.setOnCheckedChangeListener { _, _ ->
                presenter.onRememberCredentialsChanged()
            }
        }
    }

    private fun readCredentials(): AwsCredentials {
        // Argument order is access key, secret key, region, then bucket. If no region was picked,
        // the region value is the placeholder text shown in the field.
        return AwsCredentials(
            binding.accessKeyEditText.text.toString(),
            binding.secretKeyEditText.text.toString(),
            binding.regionTextView.text.toString(),
            binding.specificBucketEditText.text.toString())
    }

    private fun showSnackbar(message: String) {
        // When the view is already gone, no snackbar is shown.
        view?.let {
            SnackbarHelper.make(
                requireActivity(), it, message, BaseTransientBottomBar.LENGTH_LONG
            ).show()
        }
    }
}
