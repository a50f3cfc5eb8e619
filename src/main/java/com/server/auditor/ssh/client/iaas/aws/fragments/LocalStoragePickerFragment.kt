/*
 * Lets the user choose a local directory through the system document-tree picker and hands the
 * result to LocalStoragePickerPresenter. The presenter drives this view by calling
 * openDirectoryPicker, showDirectories, setupClickListeners and selectHost. Each of these waits
 * with launchWhenStarted until the fragment is at least started before touching the UI. A granted
 * tree URI keeps read and write permission across restarts and goes to the presenter as a
 * DocumentFile. A host chosen by the presenter is passed on to the PickerListener.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.lifecycleScope
import app.binding.FragmentLocalStoragePickerBinding
import com.server.auditor.ssh.client.contracts.sftp.LocalStoragePickerView
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.sftp.LocalStoragePickerPresenter
import hostinfo.PickerContract
import moxy.MvpAppCompatFragment
import moxy.ktx.MoxyKtxDelegate

class LocalStoragePickerFragment : MvpAppCompatFragment(), LocalStoragePickerView {

    companion object {
        /**
         * Builds the presenter with no arguments whenever the Moxy delegate needs a new one.
         */
        private object PresenterFactory : () -> LocalStoragePickerPresenter {
            override fun invoke() = LocalStoragePickerPresenter()
        }

        @JvmStatic
        fun newInstance(listener: PickerContract.PickerListener) = LocalStoragePickerFragment().apply {
            this.listener = listener
        }
    }

    private lateinit var listener: PickerContract.PickerListener

    /** A fragment the system re-creates has no listener from newInstance: its host activity takes that place. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!::listener.isInitialized && context is PickerContract.PickerListener) listener = context
    }

    private var _binding: FragmentLocalStoragePickerBinding? = null

    /**
     * Reading this before onCreateView has inflated the layout throws IllegalStateException.
     */
    private val binding: FragmentLocalStoragePickerBinding
        get() = _binding ?: throw IllegalStateException()

    /**
     * Moxy stores the presenter under this tag and calls PresenterFactory only when none exists
     * under it.
     */
    private val presenterDelegate = MoxyKtxDelegate(
            mvpDelegate,
            LocalStoragePickerPresenter::class.java.name + ".presenter",
            PresenterFactory
    )

    private val presenter: LocalStoragePickerPresenter by presenterDelegate

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentLocalStoragePickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * This is registered as a field initializer, so it is in place before the fragment is created,
     * as the Activity Result API requires.
     */
    private val directoryPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data?.also { intent ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A result with no data or a non-OK code, such as a cancelled picker, is ignored.
                intent.data?.let { uri ->
                    requireContext().contentResolver.takePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    // fromTreeUri can return null, and then the presenter is not told.
                    DocumentFile.fromTreeUri(requireContext(), uri)?.let { pickedFile ->
                        presenter.onFilePicked(pickedFile)
                    }
                }
            }
        }
    }

    override fun openDirectoryPicker() {
        // A call made while the fragment is stopped still opens the picker once it starts again.
        lifecycleScope.launchWhenStarted {
            directoryPickerLauncher.launch(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE))
        }
    }

    override fun selectHost(host: Host) {
        lifecycleScope.launchWhenStarted {
            // The listener comes from newInstance or onAttach; if neither set it, this throws
            // UninitializedPropertyAccessException.
            listener.onHostSelected(host)
        }
    }

    override fun hideLoading() {}

    /**
     * Slots are only made visible here: a list of five shows its first three, and an empty list
     * changes nothing.
     */
    override fun showDirectories(directories: List<CharSequence>) {
        lifecycleScope.launchWhenStarted {
            // Fills up to three directory slots in order
            val iterator = directories.iterator()

            if(iterator.hasNext()) {
                binding.firstContainer.visibility = View.VISIBLE
                binding.firstDirectory.text = iterator.next()
                binding.firstDirectory.visibility = View.VISIBLE
            }

            if(iterator.hasNext()) {
                binding.secondContainer.visibility = View.VISIBLE
                binding.secondDirectory.text = iterator.next()
                binding.secondDirectory.visibility = View.VISIBLE
            }

            if(iterator.hasNext()) {
                binding.thirdContainer.visibility = View.VISIBLE
                binding.thirdDirectory.text = iterator.next()
                binding.thirdDirectory.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The three slots map to home, root and down in the order showDirectories fills them.
     */
    override fun setupClickListeners() {
        lifecycleScope.launchWhenStarted {
            binding.upButton.setOnClickListener { presenter.onUpClick() }

            binding.firstDirectory.setOnClickListener { presenter.onHomeClick() }
            binding.secondDirectory.setOnClickListener { presenter.onRootClick() }
            binding.thirdDirectory.setOnClickListener { presenter.onDownClick() }

            binding.backButton.setOnClickListener {
                presenter.onBackClick()
            }
        }
    }

}
