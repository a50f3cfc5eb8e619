/*
 * Runs the chain editing screen as a Moxy fragment built from navigation arguments. Clicks, back
 * presses and hosts picked on the selection screen go to the presenter, and the presenter drives
 * the screen back through the ChainingHostView callbacks. Each callback posts its UI work through
 * CoroutineViewHelper.launchOnMain. initView wires the buttons and the host list, so list updates
 * have effect only after it runs. The screen ends either by finishing the activity with the edited
 * chain or by cancelling.
 */
package com.server.auditor.ssh.client.navigation.chainhosts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChainHostEditBinding
import app.chaining.ChainHostEditAdapter
import coroutines.CoroutineViewHelper
import osmodel.ChainingHostList
import app.navigation.ChainHostEditArgs
import com.server.auditor.ssh.client.contracts.ChainingHostView
import com.server.auditor.ssh.client.models.ChainingHost
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.presenters.ChainHostEditPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class ChainHostEditor : MvpAppCompatFragment(), ChainingHostView {
    companion object

    private val viewModel: ChainHostEditArgs by navArgs()
    /**
     * Created lazily on first access, so the navigation arguments are read only when the presenter
     * is first built.
     */
    private val presenter: ChainHostEditPresenter by moxyPresenter {
        ChainHostEditPresenter(
            viewModel.finishChainHostNameKey,
            viewModel.chainingHost,
            viewModel.chainingTypeKey,
            viewModel.hostId
        )
    }
    private var _binding: ChainHostEditBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * IllegalStateException.
     */
    private val binding: ChainHostEditBinding
        get() = _binding ?: throw IllegalStateException()
    private var adapter: ChainHostEditAdapter? = null

    private lateinit var backCallback: OnBackPressedCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering with this fragment as lifecycle owner makes the callback active only while
        // the fragment is started. The system back press then goes to the presenter instead of
        // popping the back stack.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        backCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = ChainHostEditBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = findNavController()

        // Host picked on the selection screen arrives through this entry's saved state under
        // "liveDataHostId"; observing with the view lifecycle drops the observer when the view is
        // destroyed. The id is removed once handled, so a stale selection is not delivered again
        // when this screen is shown later.
        navController.currentBackStackEntry?.savedStateHandle?.let { savedState ->
            savedState.getLiveData<Long>("liveDataHostId").observe(viewLifecycleOwner) {
                presenter.onHostSelected(it)
                savedState.remove<Long>("liveDataHostId")
            }
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbarLayout) { v, insets ->
            applyWindowInsets(view, v, insets)
        }
    }

    override fun onDestroy() {
        // Detaches the back callback from the dispatcher when the fragment is destroyed.
        backCallback.remove()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding views after they are
        // destroyed.
        _binding = null
    }

    private fun setupViews() {
        binding.saveButton.setOnClickListener { onSaveClick(it) }
        binding.backButton.setOnClickListener { onCancelClick(it) }
        binding.toolbarTitle.text = "Edit chain"
    }

    private fun onSaveClick(view: View) {
        presenter.onSaveClicked()
    }

    private fun onCancelClick(view: View) {
        presenter.onBackPressed()
    }

    private fun initRecyclerView() {
        // The adapter receives the presenter so row interactions go straight to it. Until this
        // runs the adapter is null, so earlier showEmptyHosts and showChainingHosts calls do
        // nothing.
        adapter = ChainHostEditAdapter(requireContext(), presenter)
        val layoutManager = object : LinearLayoutManager(context) {}
        binding.chainHostsList.layoutManager = layoutManager
        binding.chainHostsList.adapter = adapter
    }

    /**
     * Despite its name, this opens the host selection destination, passing filteredHostId and the
     * selection mode from the arguments. The chosen id comes back through the "liveDataHostId"
     * saved state observed in onViewCreated.
     */
    override fun removeHosts(filteredHostId: LongArray) {
        CoroutineViewHelper.launchOnMain(this) {
            val action =
                ChainHostEditFragmentDirections.actionChainHostEditToSelectHost(filteredHostId)
            action.setHostSelectionMode(viewModel.hostSelectionMode)
            findNavController().navigate(action)
        }
    }

    override fun initView() {
        CoroutineViewHelper.launchOnMain(this) {
            binding.addHostButton.setOnClickListener {
                presenter.onAddHostClicked()
            }
            binding.finalHostContainer.setOnClickListener {
                presenter.onFinalHostClicked()
            }
            setupViews()
            initRecyclerView()
        }
    }

    override fun showHostSelection(osModelType: ChainingHostList.HostSelection) {
        CoroutineViewHelper.launchOnMain(this) {
            // The icon background is the drawable that ChainingHostList maps to the given
            // selection type.
            binding.osModelIcon.background =
                ChainingHostList.forType(osModelType).getDrawable(requireActivity())
        }
    }

    override fun showMessage(title: SpannableStringBuilder) {
        CoroutineViewHelper.launchOnMain(this) {
            binding.chainTitle.text = title
        }
    }

    override fun showErrorMessage(finalHostName: String) {
        CoroutineViewHelper.launchOnMain(this) {
            // The passed string is shown in the final host name field.
            binding.finalHostName.text = finalHostName
        }
    }

    override fun showEmptyHosts() {
        CoroutineViewHelper.launchOnMain(this) {
            adapter?.clearHosts()
        }
    }

    /**
     * A null host is still put into the result under "extraChainKey". The activity then finishes
     * with result code 2402, handing the chain to whoever started it.
     */
    override fun showChainingHostDetails(host: ChainingHost?) {
        CoroutineViewHelper.launchOnMain(this) {
            val activity = requireActivity()
            val data = Intent()
            data.putExtra("extraChainKey", host)
            activity.setResult(2402, data)
            activity.finish()
        }
    }

    override fun showChainingHosts(hosts: ArrayList<Host>?) {
        CoroutineViewHelper.launchOnMain(this) {
            // A null list leaves the current rows unchanged. Otherwise the adapter gets the new
            // list and a full refresh, because notifyDataSetChanged rebinds every row.
            hosts?.let { hostList ->
                adapter?.setHosts(hostList)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * This finishes the hosting activity with RESULT_CANCELED, so no chain is returned.
     */
    override fun hideLoading() {
        CoroutineViewHelper.launchOnMain(this) {
            val activity = requireActivity()
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }

    /**
     * The toolbar gets top padding equal to the system bars' top inset, so it sits below the
     * status bar. The root view gets bottom padding equal to the keyboard inset. For example, with
     * a 300 px status bar inset and an 800 px keyboard, the toolbar gets 300 px on top and the
     * root gets 800 px at the bottom. When the keyboard is hidden the root's bottom padding drops
     * to 0.
     */
    private fun applyWindowInsets(
        rootView: View,
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        view.setPadding(
            0,
            windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
            0,
            0
        )
        rootView.setPadding(
            0,
            0,
            0,
            windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        )
        // Returning CONSUMED stops these insets from being dispatched further to the toolbar's
        // children.
        return WindowInsetsCompat.CONSUMED
    }
}
