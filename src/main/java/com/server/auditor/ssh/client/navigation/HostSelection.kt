/*
 * Shows a list of hosts for the user to pick from, and passes every user action to a Moxy
 * presenter, which calls back into the `ActionBarView` methods to change the screen. The
 * navigation arguments supply the hosts to leave out, the starting group and the current host id.
 * Almost every UI change runs inside `lifecycleScope.launchWhenStarted`, so it waits until the
 * fragment is at least started. The picked host goes back to the previous screen through its saved
 * state under "liveDataHostId", with -1 when no host was picked, and then the fragment navigates
 * back.
 */
package com.server.auditor.ssh.client.navigation

import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.ActionBarView
import com.server.auditor.ssh.client.presenters.HostSelectionPresenter
import app.binding.HostSelectionBinding
import app.sharing.BaseListFragment
import app.sharing.ConnectionItem
import app.sharing.HostListItem
import app.sharing.HostsAdapter
import app.sharing.PathViewManager
import sorting.SortOrder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import vault.VaultSelectorHelper
import androidx.navigation.fragment.NavHostFragment
import utils.KeyboardUtils
import viewholders.ConnectionViewHolder

class HostSelection : MvpAppCompatFragment(), ActionBarView, BaseListFragment {


    /**
     * Stays null until `initRecyclerView` runs; `updateHostList` uses safe calls, so lists that
     * arrive before then are dropped.
     */
    private var hostsAdapter: HostsAdapter? = null
    private var _binding: HostSelectionBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; any access outside that span throws
     * `IllegalStateException`.
     */
    private val binding: HostSelectionBinding
        get() = _binding ?: throw IllegalStateException()
    private val presenter by moxyPresenter {
        // The hosts to leave out and the group to start in come from the navigation arguments,
        // which the presenter reads when it is first created.
        HostSelectionPresenter(args.filteredHostsId, args.groupId)
    }
    /**
     * Assigned inside a coroutine started by `initSortMenu`, so `showSortMenu` before that
     * coroutine runs would throw `UninitializedPropertyAccessException`.
     */
    private lateinit var sortMenu: PopupMenu
    /**
     * Assigned by `initPathView`, which `initView` calls; `updatePathView` depends on it being set
     * first.
     */
    private lateinit var currentPathViewManager: PathViewManager
    private val args: HostSelectionArgs by navArgs()

    companion object

    /**
     * Called from the coroutine in `initView`, so it starts a nested coroutine; `initSortMenu`
     * nests one more, which means the sort menu is built after this block's other steps.
     */
    private fun initViews() {
        lifecycleScope.launchWhenStarted {
            binding.title.text = getString(R.string.choose_host)

            binding.searchButton.setOnClickListener { presenter.showHostSearch() }
            binding.sortButton.setOnClickListener { presenter.showSortOptions() }

            setupNewHostClick()

            initSearch()
            initSortMenu()
            updateVaultSelector()
        }
    }

    private fun initPathView() {
        currentPathViewManager = PathViewManager(
            requireContext(),
            binding.currentPathLayout,
            { view -> onConnectionClick(view) },
            null
        )
    }

    /**
     * Path entries must carry a `ConnectionViewHolder` as their tag, or the cast throws
     * `ClassCastException`.
     */
    private fun onConnectionClick(view: View) {
        presenter.selectHostIfChanged((view.tag as ConnectionViewHolder).id)
    }

    private fun initRecyclerView() {
        hostsAdapter = HostsAdapter(this)

        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = hostsAdapter
    }

    private fun initSearch() {
        binding.searchField.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.searchTextColor)
        )

        // The first tap on the clear icon empties the text, which also fires `afterTextChanged`
        // with an empty query; a tap while the text is already empty leaves search through the
        // presenter.
        binding.searchField.onRightDrawableClicked { editText ->
            if (editText.text.isEmpty()) presenter.clearSearch()
            else editText.text.clear()
        }

        binding.searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) { }

            override fun afterTextChanged(editable: Editable?) {
                // Every edit sends the whole current text as a new query, including the empty text
                // left after clearing.
                presenter.searchHosts(editable.toString())
            }
        })
    }



    private fun initSortMenu() {
        lifecycleScope.launchWhenStarted {
            sortMenu = PopupMenu(requireContext(), binding.sortButton)
            sortMenu.menuInflater.inflate(R.menu.host_sorting, sortMenu.menu)
            sortMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.host_sort_date -> presenter.setSortType(SortOrder.ByDate)
                    R.id.host_sort_name -> presenter.setSortType(SortOrder.ByName)
                }
                // Returns true for any item, including ids not matched above, so every menu click
                // counts as handled.
                true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = HostSelectionBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not kept alive; later `binding` reads throw
        // until the next `onCreateView`.
        _binding = null
    }

    private fun updateVaultSelector() {
        val selector = binding.vaultSelector
        // -1 means no current host, so -1 becomes null and an id such as 42 passes through
        // unchanged.
        val currentHostId: Long? = if (args.currentHostId == -1L) null else args.currentHostId
        VaultSelectorHelper.updateSelector(selector, currentHostId)
    }

    /**
     * An extension declared inside the fragment, so it can only be called within this class.
     */
    fun AppCompatEditText.onRightDrawableClicked(onClicked: (EditText) -> Unit) {

        setOnTouchListener { view, motionEvent ->
            // check if right drawable was clicked
            if (view is EditText) {
                // The strip covered by the right padding and drawable counts as the icon; with
                // width 500 and `totalPaddingRight` 60, touches at x ≥ 440 hit it. Every event in
                // that strip is consumed, but only `ACTION_UP` fires the callback; touches outside
                // return false, so normal editing still works.
                if (motionEvent.x >= view.width - view.totalPaddingRight) {
                    if (motionEvent.action == MotionEvent.ACTION_UP) onClicked(this)
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    override fun showUsualUiForActionBar() {
        lifecycleScope.launchWhenStarted {
            binding.searchField.visibility= View.GONE
            binding.title.visibility= View.VISIBLE

            KeyboardUtils.hideKeyboard(requireContext(), binding.searchField)
            // Puts back the back-button handler that `clearSearch` replaced while search was open.
            setupNewHostClick()
        }
    }

    override fun showSearchUiForActionBar() {
        lifecycleScope.launchWhenStarted {
            binding.searchField.visibility= View.VISIBLE
            binding.title.setVisibility(View.GONE)

            // The field is made visible before it takes focus and the keyboard opens, and
            // `clearSearch` then empties old text and points the back button at ending search.
            binding.searchField.requestFocus()
            KeyboardUtils.showKeyboard(requireContext())
            clearSearch()
        }
    }

    fun navigateBack() {
        lifecycleScope.launchWhenStarted {
            KeyboardUtils.hideKeyboard(requireContext(), binding.searchField)
            requireActivity().onBackPressed()
        }
    }

    /**
     * The row click goes to the presenter as a position, and the presenter decides which page to
     * load.
     */
    override fun onItemClicked(position: Int, item: ConnectionItem) {

        lifecycleScope.launchWhenStarted {
            presenter.loadHostsPage(position)
        }
    }

    override fun updateHostList(hostList: List<HostListItem>) {
        lifecycleScope.launchWhenStarted {
            hostsAdapter?.setHosts(hostList)
            // The whole list is redrawn after the data is replaced, because no per-item change
            // events are sent.
            hostsAdapter?.notifyDataSetChanged()
        }
    }

    override fun onItemLongTap(position: Int, point: Point, item: ConnectionItem): Boolean {
        return false
    }

    override fun onItemTapped(position: Int, item: ConnectionItem): Boolean {
        return false
    }

    /**
     * While search is closed, the back button asks the presenter's `showLoader`; `clearSearch`
     * swaps this handler out.
     */
    fun setupNewHostClick() {
        lifecycleScope.launchWhenStarted {
            binding.backButton.setOnClickListener { presenter.showLoader() }
        }
    }

    override fun initView() {
        lifecycleScope.launchWhenStarted {
            // `initViews` is called first, before the path view and list are set up.
            initViews()
            initPathView()
            initRecyclerView()
        }
    }

    override fun showSortMenu() {
        lifecycleScope.launchWhenStarted {
            sortMenu.show()
        }
    }

    fun clearSearch() {
        lifecycleScope.launchWhenStarted {
            binding.searchField.text?.clear()
            binding.backButton.setOnClickListener { presenter.clearSearch() }
        }
    }

    override fun updatePathView(tagID: Long?) {
        lifecycleScope.launchWhenStarted {
            // Both null and -1 mean no tag, so the path bar is hidden; the manager still gets the
            // same value.
            if (tagID != null && tagID != -1L) {
                binding.currentPathLayout.visibility = View.VISIBLE
            } else {
                binding.currentPathLayout.visibility = View.GONE
            }
            currentPathViewManager.updatePath(tagID)
        }
    }

    override fun addHostToChain(hostId: Long) {
        lifecycleScope.launchWhenStarted {
            // The id is written into the previous back stack entry's saved state for that screen
            // to read; if there is no previous entry, nothing is stored but navigation back still
            // happens.
            val navController = NavHostFragment.findNavController(this@HostSelection)
            val navBackStackEntry = navController.previousBackStackEntry
            val savedStateHandle = navBackStackEntry?.savedStateHandle
            savedStateHandle?.set("liveDataHostId", hostId)
            navigateBack()
        }


    }

    override fun finishFlow() {

        lifecycleScope.launchWhenStarted {
            val navController = NavHostFragment.findNavController(this@HostSelection)
            val navBackStackEntry = navController.previousBackStackEntry
            val savedStateHandle = navBackStackEntry?.savedStateHandle
            // -1 under the same key tells the previous screen that the flow ended without a host.
            savedStateHandle?.set("liveDataHostId", -1L)
            navigateBack()
        }
    }




    /**
     * Pads the top of the app bar by the status-bar inset and the bottom of the root view by the
     * keyboard inset; for example, an 800 px keyboard gives an 800 px bottom padding. Returning
     * `CONSUMED` stops the insets from reaching child views.
     */
    private fun applyWindowInsets(view: View, v: View, insets: WindowInsetsCompat):WindowInsetsCompat {
        v.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).top, 0, 0)
        view.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom)

        return WindowInsetsCompat.CONSUMED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The listener sits on the app bar but pads both the bar and the root view, so keyboard
        // changes move the whole layout.
        ViewCompat.setOnApplyWindowInsetsListener(binding.appBar) {v, insets ->

            applyWindowInsets( view, v, insets)
        }

    }



}
