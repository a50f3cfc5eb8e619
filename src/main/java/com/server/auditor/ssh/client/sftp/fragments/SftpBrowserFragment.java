/*
 * Shows the listing of one directory from the attached SftpSession, lets the user select entries
 * in a contextual action mode and run file actions on them, and can swap in a host list fed by
 * SftpBrowserPresenter for picking a connection. Navigation is a chain of callbacks: a tap stores
 * pendingPath and asks the session for its real current path, handlePathResult joins the two and
 * calls cd, and each listing reply refills the entries list shared with SftpFileListAdapter. The
 * session's library listener is installed in setSftpSession, which posts most results back to the
 * UI thread. Opening, sending, editing and permission work is passed to the TransferHandler set
 * from outside. Host choices leave through the HostSelectionListener.
 */
package com.server.auditor.ssh.client.sftp.fragments;

import core.App;

import popup.QuickAccessPopup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.StandaloneActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amazonaws.services.s3.model.StorageClass;
import com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener;
import com.valmenex.termius.libtermius.wrappers.sftp.SftpManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.HostBucketWrapper;
import com.server.auditor.ssh.client.sftp.FileActionListener;
import com.server.auditor.ssh.client.sftp.OnBackPressedCallback;
import com.server.auditor.ssh.client.sftp.PathIndicator;
import com.server.auditor.ssh.client.sftp.SftpConnectionPickerActivity;
import com.server.auditor.ssh.client.sftp.SftpSession;
import com.server.auditor.ssh.client.sftp.TransferHandler;
import com.server.auditor.ssh.client.widget.RefreshLayoutHelper;

import app.sync.identity.ResourceUtils;
import app.sync.identity.ThemeUtils;

import app.binding.SftpBrowserBinding;

import app.sharing.BaseListFragment;
import app.sharing.ConnectionItem;
import app.sharing.HostItem;
import app.sharing.HostListItem;
import app.sharing.IdentityItem;
import app.sharing.LocalStorageItem;
import app.sharing.NewHostItem;
import app.sharing.S3Item;
import app.sharing.SharingScreen;

import base.BaseFragment;

import adapters.SelectionHelper;
import adapters.SftpFileListAdapter;

import analytics.Analytics;
import analytics.AnalyticsEvents;

import dialogs.DialogFactory;
import dialogs.ProgressDialog;

import errors.ErrorMessageDialog;

import files.SftpEntry;

import filter.FilterEntityHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import hostinfo.HostInfoController;
import hostinfo.PickerContract;

import osmodel.ChainingHostList;

import hosts.HostType;

import search.SearchResultsAdapter;
import search.SftpBrowserPresenter;

import sessions.LocalSftpSession;

import theme.ThemedDialogContext;

import viewholders.ConnectionViewHolder;

import listing.ShowHiddenMode;

/**
 * Acts as the action mode callback, the list item callback for both the file list and the host
 * list, the back press handler and the presenter's view, so several of its handlers first branch
 * on hostListVisible or inActionMode.
 */
public class SftpBrowserFragment extends BaseFragment implements
        ActionMode.Callback,
        BaseListFragment,
        OnBackPressedCallback, SftpBrowserPresenter.View {

    /**
     * Raw list holding the current directory's SftpEntry objects. The same list object is handed
     * to SftpFileListAdapter in initFileList, so updateEntries changes it in place instead of
     * replacing it. When a ".." entry is present it is expected at index 0.
     */
    private final List entries = new ArrayList();
    /**
     * Absolute path of the shown directory as last reported by the session. It is empty until the
     * first path reply and after resetPath. Copy, put, script and edit actions join entry names
     * onto it.
     */
    private String currentPath = "";
    /**
     * Set from the session's home path reply; passed to initHistory and, after each listing, to
     * SelectionHelper.updateHistory.
     */
    private String homePath;
    /**
     * Name of the directory to enter once the session reports its real current path; null means
     * the next path reply should only list. Taps set it to an entry name, parent navigation and
     * listing errors set it to "..", and handlePathResult clears it before calling cd.
     */
    private String pendingPath;
    /**
     * Hidden-file mode passed to every ls call; overwritten from preferences in onCreateView and
     * by setShowHiddenMode.
     */
    private ShowHiddenMode showHiddenMode = ShowHiddenMode.Abc_show;
    /**
     * Sort settings instance shared with the presenter. Field initializers run before the
     * constructor body, so it is already set when the presenter is built.
     */
    private FilterEntityHelper sortSettings = FilterEntityHelper.DEFAULT.get();
    private final SftpBrowserPresenter presenter;
    private SftpBrowserBinding binding;
    private HostInfoController hostInfoView;
    private ActionMode actionMode;
    private SelectionHelper selectionHelper;
    /**
     * Shown while a navigation, delete, folder creation or listing is in flight. It is dismissed
     * by handleListResult, or by handleOperationResult when an operation fails.
     */
    private final ProgressDialog loadingDialog = new ProgressDialog();
    /**
     * Copy of the entries last handed to TransferHandler.sendFiles; cleared and refilled on each
     * send.
     */
    private final List pendingSendItems = new ArrayList();
    /**
     * Connection progress dialog driven by showConnectionProgress and hideConnectionProgress.
     */
    private final ProgressDialog transferDialog = new ProgressDialog();
    private final DialogFactory dialogFactory = new DialogFactory();
    private SftpSession sftpSession;
    private SftpFileListAdapter fileListAdapter;
    private SearchResultsAdapter searchAdapter;
    private PickerContract.HostSelectionListener hostSelectionListener;
    private QuickAccessPopup quickAccessPopup;
    private TransferHandler transferHandler;
    /**
     * Set when request code 457 returns in onActivityResult and consumed in onResume, which then
     * relists the directory.
     */
    private boolean refreshRequested = false;
    /**
     * When true the host list replaces the file browser and taps go to the presenter instead of
     * the file list. onCreateView applies it again because setHostListVisible may run before the
     * view exists.
     */
    private boolean hostListVisible = false;
    /**
     * Tracks whether the contextual action mode is open; set in onCreateActionMode and cleared in
     * onDestroyActionMode.
     */
    private boolean inActionMode;
    /**
     * Read from resources in onCreate; on tablets the contextual menu is neither inflated nor
     * prepared.
     */
    boolean isTablet = false;
    private ActivityResultLauncher<Intent> hostPickerLauncher;
    /**
     * Gates the script path and put path menu items for sessions other than LocalSftpSession; set
     * from outside through setPutAllowed.
     */
    private boolean isPutAllowed;
    private PathIndicator pathIndicator;



    /**
     * Builds the presenter from the App repositories with this fragment as its view, so presenter
     * results arrive in onResultsLoaded and onFilteredResults.
     */
    public SftpBrowserFragment() {
        presenter = new SftpBrowserPresenter(
                App.getInstance().getHostRepository(),
                App.getInstance().getSftpRepository(),
                App.getInstance().getConnectionRepository(),
                sortSettings,
                this
        );

    }

    /**
     * Stores the flag and swaps the visible panels. When the fragment is not added only the flag
     * changes, and onCreateView applies it later.
     */
    public void setHostListVisible(boolean visible) {
        this.hostListVisible = visible;
        if (visible) {
            showSearchResults();
        } else {
            hideSearchResults();
        }
    }

    /**
     * Hides the browser panels, installs a fresh empty SearchResultsAdapter and asks the presenter
     * to refresh, which fills that adapter through onResultsLoaded. A new adapter is built on
     * every call, so earlier results are dropped.
     */
    private void showSearchResults() {
        if (!isAdded()) return;
        binding.fileBrowserHeader.setVisibility(View.GONE);
        binding.fileBrowserToolbar.setVisibility(View.GONE);
        binding.fileBrowserContent.setVisibility(View.GONE);
        binding.hostListContainer.setVisibility(View.VISIBLE);
        searchAdapter = new SearchResultsAdapter(new ArrayList(), this);
        binding.hostListRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.hostListRecyclerView.setAdapter(searchAdapter);
        presenter.refresh();
    }
    /**
     * Shows the browser panels again and hides the host list; the search adapter is left as it is.
     */
    private void hideSearchResults() {
        if (!isAdded()) return;
        binding.fileBrowserHeader.setVisibility(View.VISIBLE);
        binding.fileBrowserToolbar.setVisibility(View.VISIBLE);
        binding.fileBrowserContent.setVisibility(View.VISIBLE);
        binding.hostListContainer.setVisibility(View.GONE);
    }

    /**
     * In host list mode a tap returns false without acting; otherwise it is handled exactly like a
     * long tap with no touch point.
     */
    @Override
    public boolean onItemTapped(int position, ConnectionItem connectionItem) {
        if (hostListVisible) {
            return false;
        }
        return onItemLongTap(position, null, connectionItem);
    }

    @Override
    public boolean onItemLongTap(int position, Point point, ConnectionItem connectionItem) {
        // In host list mode the long tap goes to the presenter and nothing is selected.
        if (hostListVisible) {
            presenter.onItemLongClicked(position);
            return true;
        }
        // The ".." row cannot be selected, so the call returns false without starting the action
        // mode.
        if (fileListAdapter.getEntry(position).getName().equals("..")) {
            return false;
        }
        fileListAdapter.setAnimationDuration(300L);
        // Opens the action mode on the first selection; selectionStarted marks that this call
        // opened it.
        if (!inActionMode) {
            selectionStarted = true;
            actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
        }
        if (fileListAdapter.toggleSelection(position)) {
            connectionItem.playAnimation(fileListAdapter.getItemView(position), 300L);
            // Finishes the mode when the count drops to zero, unless this call has just opened it.
            // Example: a long tap on row 3 opens the mode and selects it, giving count 1, so the
            // mode is invalidated and selectionStarted cleared; a second long tap on row 3
            // deselects it, giving count 0 with selectionStarted false, so the mode finishes.
            if (fileListAdapter.getSelectedCount() == 0 && !selectionStarted) {
                actionMode.finish();
            } else {
                actionMode.invalidate();
                selectionStarted = false;
            }
            selectionHelper.refreshView();
        }
        return true;
    }

    @Override
    public void onFilteredResults(ArrayList cardDataArrayList, Long selectedTabId) {
        // Marks the chosen quick access tab, then replaces the search results wholesale.
        quickAccessPopup.setSelectedId(selectedTabId);
        searchAdapter.setItems(cardDataArrayList);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResultsLoaded(ArrayList cardDataArrayList) {
        searchAdapter.setItems(cardDataArrayList);
        searchAdapter.notifyDataSetChanged();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment instance; the action mode callbacks branch on it later.
        isTablet = requireContext().getResources().getBoolean(R.bool.isTablet);

        // Registered in onCreate because activity result launchers must be registered before the
        // fragment is started. Every picker launch in this class goes through it, and its replies
        // arrive in handleHostPickerResult.
        hostPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    handleHostPickerResult(result);
                }
        );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = SftpBrowserBinding.inflate(inflater, container, false);
        View mainLayout = binding.getRoot();

        // The quick access popup needs the inflated binding for its anchor, so it is built after
        // inflation.
        initQuickAccess();
        // The controller receives the host selection listener value held at this moment.
        hostInfoView = new HostInfoController(
                requireContext(),
                requireActivity().getSupportFragmentManager(),
                R.id.content_frame,
                SharingScreen.Type.SFTP,
                hostSelectionListener
        );
        hostInfoView.attachTo(binding.hostInfoContainer);
        // Applies the host list flag again, since it may have been set before the view existed.
        if (hostListVisible) {
            showSearchResults();
        } else {
            hideSearchResults();
        }
        mainLayout.findViewById(R.id.sftp_host_info).setOnClickListener(this::onHostInfoClicked);
        pathIndicator = new PathIndicator(requireContext(), this);
        pathIndicator.setPathView(binding.pathView);
        // The file list adapter is created here, before setSftpSession builds the SelectionHelper
        // around it. The hidden files setting loaded last is used by the next ls.
        initFileList();
        initSwipeRefresh();
        loadHiddenFilesSetting();
        return mainLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment does not keep the destroyed view tree; code that reads binding
        // after this point finds null.
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter outlives the view and is released only when the fragment itself is
        // destroyed.
        if (fileListAdapter != null) {
            fileListAdapter.release();
        }
    }

    /**
     * Reads show_hidden_settings from the app preferences, defaulting to true, so hidden files are
     * shown until the user turns them off.
     */
    private void loadHiddenFilesSetting() {
        SharedPreferences preferences = TermiusStorage.getInstance().getPreferences();
        boolean showHidden = preferences.getBoolean("show_hidden_settings", true);
        if (showHidden) {
            showHiddenMode = ShowHiddenMode.Abc_show;
        } else {
            showHiddenMode = ShowHiddenMode.Abc_hide;
        }
    }

    private void initFileList() {
        // The adapter is built over the entries field itself, which updateEntries later refills.
        fileListAdapter = new SftpFileListAdapter(requireActivity(), entries, this);
        binding.sftpRecyclerView.setAdapter(fileListAdapter);
        binding.sftpRecyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.sftpRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Pulling down relists the current directory through refreshListing; only the file list's
     * RecyclerView starts the gesture.
     */
    private void initSwipeRefresh() {
        RefreshLayoutHelper.apply(binding.swipeRefreshLayout);
        binding.swipeRefreshLayout.setSwipeableChildren(R.id.sftp_recyclerView);
        binding.swipeRefreshLayout.setOnRefreshListener(this::refreshListing);
    }
    private void initQuickAccess() {
        quickAccessPopup = new QuickAccessPopup(
                getActivity(),
                binding.quickAccessAnchor,
                this::onQuickAccessClicked,
                App.getInstance().getSftpRepository()
        );
    }

    /**
     * The tapped view's tag must be the ConnectionViewHolder set by the popup. Any id other than
     * -1 opens that item through the presenter.
     */
    private void onQuickAccessClicked(View view) {
        ConnectionViewHolder holder =
                (ConnectionViewHolder) view.getTag();
        long id = holder.id;

        // -1 stands for the "all" entry
        if (id == -1L) {
            presenter.refresh();
            quickAccessPopup.setSelectedId(-1L);
        } else {
            presenter.openItem(id);
        }
    }

    /**
     * Does nothing while no session is attached; otherwise the listing reply lands in
     * handleListResult.
     */
    private void refreshListing() {
        if (sftpSession != null && showHiddenMode != null) {
            sftpSession.ls(showHiddenMode);
        }
    }

    private void onHostInfoClicked(View view) {
        startHostPicker();
    }

    /**
     * Opens the connection picker with no intent action set; its reply is handled in
     * handleHostPickerResult.
     */
    private void startHostPicker() {
        Analytics.getInstance().logHostPicker();
        Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        hostPickerLauncher.launch(intent);
    }

    /**
     * Ignores a reply that carries no data. Result codes 1000, 1001 and 1002 read a local host, a
     * remote host and a HostBucketWrapper from their extras and pass each to the listener. Other
     * codes, a missing extra or a missing listener do nothing.
     */
    private void handleHostPickerResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData();
        if (data == null) return;
        switch (resultCode) {
            case 1000:
                Host localHost = data.getParcelableExtra("selected_local_host");
                if (localHost != null && hostSelectionListener != null) {
                    hostSelectionListener.onHostPicked(localHost);
                }
                break;
            case 1001:
                Host remoteHost = data.getParcelableExtra("selected_remote_host");
                if (remoteHost != null && hostSelectionListener != null) {
                    hostSelectionListener.onHostPicked(remoteHost);
                }
                break;
            case 1002:
                HostBucketWrapper awsHost = data.getParcelableExtra("selected_aws_host");
                if (awsHost != null && hostSelectionListener != null) {
                    hostSelectionListener.onHostPicked(awsHost);
                }
                break;
        }
    }



    /**
     * Handles results of requests started through the older startActivityForResult route. Request
     * code 457 only marks the listing for refresh at the next onResume. Request code 9583 checks
     * the extras host, bucket and local_storage in that order and forwards the first one found.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 457) {
            refreshRequested = true;
        } else if (requestCode==9583) {

            if (data != null && data.hasExtra("host")) {
                Host host = data.getParcelableExtra("host");
                if (hostSelectionListener != null) {
                    hostSelectionListener.onHostPicked(host);
                }
            } else if (data != null && data.hasExtra("bucket")) {
                Host host = data.getParcelableExtra("bucket");
                if (hostSelectionListener != null) {
                    hostSelectionListener.onHostPicked(host);
                }

            } else if (data != null && data.hasExtra("local_storage")) {
                Host host = data.getParcelableExtra("local_storage");
                if (hostSelectionListener != null) {
                    hostSelectionListener.onHostPicked(host);
                }
            }
        }
    }

    /**
     * Receives host choices from the picker, the host list and onActivityResult; choices made
     * while it is null are dropped.
     */
    public void setHostSelectionListener(PickerContract.HostSelectionListener listener) {
        this.hostSelectionListener = listener;
    }

    public void refreshHostInfo() {
        if(hostInfoView != null){
            hostInfoView.isHostSelected();
        }
    }

    /**
     * Must be set before the user opens, sends or edits files, since those paths call it without a
     * null check.
     */
    public void setTransferHandler(TransferHandler transferHandler) {
        this.transferHandler = transferHandler;
    }

    /**
     * Recomputes the title and menu visibility on every invalidate. isDirectory comes from the
     * single selected entry and counts as true whenever the selection is not exactly one, so
     * multiple selections hide file-only edit items. Example: two files selected on a remote
     * session give isDirectory true and oneItemIsSelected false, hiding edit, permission, script,
     * put and copy path.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        int numberOfSelectedItems = fileListAdapter.getSelectedCount();

        List pos = fileListAdapter.getSelectedPositions();
        boolean isDirectory = pos.size() == 1
                ? fileListAdapter.getEntry((Integer) pos.get(0)).isDirectory()
                : true;
        // Set the number of selected items
        selectionHelper.setSelectedCount(numberOfSelectedItems);
        mode.setTitle(getString(R.string.d_selected, numberOfSelectedItems));

        // Tablets skip this block because onCreateActionMode inflates no contextual menu there.
        if (!isTablet) {
            // Editor names come from the last two recorded editors; an empty name hides the
            // matching edit item.
            String[] listString = getLastEditors(requireActivity());
            String firstEditor = listString[0];
            String secondEditor = listString[1];

            boolean oneItemIsSelected = numberOfSelectedItems == 1;
            boolean isLocalConnection =
                    sftpSession.getSshConnection() != null
                            && sftpSession.getSshConnection().getHostType() == HostType.local;

            // Session id 0 gets rename and no permission item; any other id gets permission and no
            // rename.
            if (sftpSession.getId() == 0) {
                setPermissionItemVisible(menu, false);
                setRenameItemVisible(menu, oneItemIsSelected);
            } else {
                setPermissionItemVisible(menu, oneItemIsSelected);
                setRenameItemVisible(menu, false);
            }

            // For LocalSftpSession the storage class item shows instead of the edit, script and
            // put items, and rename is set last from !isDirectory, overriding the choice made
            // above.
            if (sftpSession instanceof LocalSftpSession) {
                setStorageClassItemVisible(menu, oneItemIsSelected);
                setEditInTerminalItemVisible(menu, false);
                setEditWithFirstEditorItem(menu, false, firstEditor);
                setEditWithSecondEditorItem(menu, false, secondEditor);
                setScriptPathItemVisible(menu, false);
                setPutPathItemVisible(menu, false);
                setRenameItemVisible(menu, !isDirectory);
                }
            else {
                setStorageClassItemVisible(menu, false);
                // Other sessions can edit only a single non-directory entry, and only when the
                // connection's host type is not local.
                setEditInTerminalItemVisible(menu, !isDirectory && !isLocalConnection);
                setEditWithFirstEditorItem(menu, !isDirectory && !isLocalConnection && !TextUtils.isEmpty(firstEditor), firstEditor);
                setEditWithSecondEditorItem(menu, !isDirectory && !isLocalConnection && !TextUtils.isEmpty(secondEditor), secondEditor);
                setScriptPathItemVisible(menu, oneItemIsSelected && isPutAllowed);
                setPutPathItemVisible(menu, oneItemIsSelected && isPutAllowed);
            }
            setCopyPathItemVisible(menu, oneItemIsSelected );
        }
        return true;
    }

    /**
     * Three modes: host list taps go to the presenter; in action mode taps toggle selection, with
     * the ".." row handed to handleParentClick; otherwise a directory is entered and a file
     * opened.
     */
    @Override
    public void onItemClicked(int position, ConnectionItem connectionItem) {
        if (hostListVisible) {
            presenter.onItemClicked(position);
            return;
        }
        if (inActionMode) {
            // Cleared first so a plain tap in action mode finishes the mode as soon as the count
            // reaches zero.
            selectionStarted = false;
            if (!isParentEntry(position)) {
                if (fileListAdapter.toggleSelection(position)) {
                    connectionItem.playAnimation(fileListAdapter.getItemView(position), 300L);
                    if (fileListAdapter.getSelectedCount() == 0) {
                        actionMode.finish();
                    } else {
                        actionMode.invalidate();
                    }
                }
            } else {
                fileListAdapter.handleParentClick(position);
            }
            return;
        }

        // Zero animation duration so the list changes without the selection animation while
        // navigating.
        fileListAdapter.setAnimationDuration(0L);
        SftpEntry entry = fileListAdapter.getEntry(position);
        // Directory taps start the navigation chain: pendingPath holds the name, and the path
        // reply in handlePathResult joins it to the real current path and calls cd. A symlink to a
        // directory is entered the same way.
        if (entry.isDirectory() || entry.isSymlinkToDirectory()) {
            pendingPath = entry.getName();
            loadingDialog.show(getChildFragmentManager());
            sftpSession.getRealCurrentPath();
        } else {
            // Files go to the TransferHandler, which decides how to open them.
            transferHandler.openEntry(this, entry);
        }
        // Selection is cleared after either branch so no highlight carries into the next
        // directory.
        selectionHelper.refreshView();
        fileListAdapter.clearSelection();
        fileListAdapter.notifyDataSetChanged();
    }


    /**
     * Moves to a path chosen elsewhere by calling cd directly, skipping the pendingPath round
     * trip.
     */
    @Override
    public void onDirectoryChosen(String path) {
        sftpSession.cd(path);
    }

    /**
     * Only with a listener set does this hide the host list and show the host's name and an icon
     * chosen by its OS model type.
     */
    @Override
    public void onHostSelected(Host host) {
        if (hostSelectionListener != null) {
            hostSelectionListener.onHostPicked(host);
            setHostListVisible(false);
            hostInfoView.setHostName(host.getHost());
            Drawable hostIcon = ChainingHostList.forType(host.getOsModelType()).getDrawable(requireContext());
            hostInfoView.setHostIcon(hostIcon);
        }
    }

    /**
     * Only remote hosts open the picker in edit mode; other item types and host types are ignored.
     */
    @Override
    public void onHostItemClicked(HostListItem item) {
        if (item instanceof HostItem) {
            Host hostBean = ((HostItem) item).getHost();
            if (hostBean.getHostType() == HostType.remote) {
                startEditHostPicker(hostBean);
            }
        }
    }

    /**
     * Remote hosts open through the presenter by host id; identity items open through the
     * presenter by their database id.
     */
    @Override
    public void onSidebarItemSelected(HostListItem item) {
        if (item instanceof HostItem) {
            Host host = ((HostItem) item).getHost();
            if (host.getHostType() == HostType.remote) {
                presenter.openHost(host.getId());
            }
        } else if (item instanceof IdentityItem) {
            long groupId = ((IdentityItem) item).getIdentity().getIdInDatabase();
            presenter.openItem(groupId);
        } else if (item instanceof LocalStorageItem) {
            // Launch local picker; result handled in handleHostPickerResult()
            startLocalPicker();
        } else if (item instanceof S3Item) {
            // Launch S3 picker; result handled in handleHostPickerResult()
            startS3Picker();
        } else if (item instanceof NewHostItem) {
            // Launch new host picker; result handled in handleHostPickerResult()
            startNewHostPicker();
        }
    }

    /**
     * Each start*Picker method opens the same picker activity and uses the intent action to choose
     * its mode; every reply comes back through handleHostPickerResult.
     */
    private void startNewHostPicker() {
        Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        intent.setAction("newHostFromMainScreen");
        hostPickerLauncher.launch(intent);
    }

    /**
     * The host to edit travels to the picker under connection_bundle.
     */
    private void startEditHostPicker(Host hostBean) {
        Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        intent.setAction("editHostFromMainScreen");
        intent.putExtra("connection_bundle", hostBean);
        hostPickerLauncher.launch(intent);
    }
    private void startS3Picker() {
        Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        intent.setAction("s3FromMainScreen");
        hostPickerLauncher.launch(intent);
    }
    private void startLocalPicker() {
        Intent intent = new Intent(getActivity(), SftpConnectionPickerActivity.class);
        intent.setAction("localFromMainScreen");
        hostPickerLauncher.launch(intent);
    }

    /**
     * Replaces any visible progress dialog with one configured through arguments: Cancelable, the
     * URI's authority under Uri when a URI is given, and ConnectionId. Only the authority, such as
     * user@host:22, is stored, not the path. The selection path label is cleared, and the dialog
     * is shown and staged only while the fragment is added.
     */
    public void showConnectionProgress(URI uri, long connectionId, ProgressDialog.Stage stage,
                                       boolean cancelable) {
        hideConnectionProgress();
        Bundle args = new Bundle();
        args.putBoolean("Cancelable", cancelable);
        if (uri != null) {
            args.putString("Uri", uri.getAuthority());
        }
        args.putLong("ConnectionId", connectionId);
        transferDialog.setArguments(args);
        if (selectionHelper != null) {
            selectionHelper.setPath("");
        }

        if (isAdded()) {
            transferDialog.show(getChildFragmentManager());
            transferDialog.setStage(stage);
        }
    }

    /**
     * Dismisses only a visible dialog of an added fragment.
     */
    public void hideConnectionProgress () {
        if (isAdded() && transferDialog.isVisible()) {
            transferDialog.dismiss();
        }
    }

    /**
     * Clears the stored path and the path label; the session's own path is not changed here.
     */
    public void resetPath() {
        currentPath = "";
        pathIndicator.setPathText("");
    }

    /**
     * Drops only this fragment's reference; nothing is sent to the session and its listener is not
     * removed here.
     */
    public void releaseSftpSession() {
        sftpSession = null;
    }

    /**
     * True only when the controller exists, reports no selected host, and navigateToParent does
     * not take the back press. Because of short-circuiting, navigateToParent runs, and may start a
     * navigation, only when the first two checks pass.
     */
    public boolean canNavigateBack() {
        return hostInfoView != null && !hostInfoView.isHostSelected() && !navigateToParent();
    }

    /**
     * Same as canNavigateBack but through navigateToParentPhone, which never moves up on tablets.
     */
    public boolean canNavigateBackPhone() {
        return hostInfoView != null && !hostInfoView.isHostSelected() && !navigateToParentPhone();
    }

    /**
     * Returns false on tablets, so this back path never moves up there.
     */
    protected boolean navigateToParentPhone() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            return false;
        }
        if (fileListAdapter == null || entries.size() <= 0) {
            return false;
        }
        SftpEntry firstEntry = (SftpEntry)entries.get(0);
        if (firstEntry == null || !firstEntry.getName().equals("..") ||
                !firstEntry.isDirectory() && !firstEntry.isSymlinkToDirectory()) {
            return false;
        }
        // Moving up reuses the tap flow: pendingPath becomes "..", so with a current path of
        // /home/user the path reply calls cd on /home/user/.. and the open selection is closed.
        pendingPath = firstEntry.getName();
        sftpSession.getRealCurrentPath();
        selectionHelper.refreshView();
        finishSelection();
        fileListAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * The first entry must be named ".." and be a directory or directory symlink. An empty list or
     * a missing adapter returns false so the caller can handle the back press itself.
     */
    protected boolean navigateToParent() {
        if (fileListAdapter == null || entries.size() <= 0) {
            return false;
        }
        SftpEntry firstEntry = (SftpEntry)entries.get(0);
        if (firstEntry == null || !firstEntry.getName().equals("..") ||
                !firstEntry.isDirectory() && !firstEntry.isSymlinkToDirectory()) {
            return false;
        }
        pendingPath = firstEntry.getName();
        sftpSession.getRealCurrentPath();
        selectionHelper.refreshView();
        finishSelection();
        fileListAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Attaches a session and starts it. The host list is hidden, the library listener is
     * installed, the SelectionHelper is built once or pointed at the new session, and
     * requestHomePath begins the chain of home path, current path and listing. If no
     * SelectionHelper exists and the view is gone, it returns after installing the listener
     * without requesting the home path.
     */
    public void setSftpSession(SftpSession session) {
        setHostListVisible(false);
        sftpSession = session;
        session.setLibTermiusSftpActionListener(new OnLibTermiusSftpSessionActionListener() {
            @Override
            public void onGetHomePathRequestFinished(final String path) {
                // UI work is posted with runOnUiThread so it runs on the main thread; replies for
                // a missing or finishing activity are dropped.
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> handleHomePathResult(path));
            }

            @Override
            public void onGetPathRequestFinished(final String path) {
                // Unlike the other callbacks this one does not check isFinishing; handlePathResult
                // returns early instead when the fragment is not added.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                activity.runOnUiThread(() -> handlePathResult(path));
            }

            @Override
            public void onRequestSizeExecuted(int requestSize, boolean copy, String pathDest, long requestSizeNumToTransfer) {
                // The transfer size reply feeds straight back into the session to build the put
                // list, on whatever thread delivers it.
                session.preparePutList(requestSize, copy, pathDest, requestSizeNumToTransfer);
            }

            @Override
            public void onTransferredUriReady(final Uri uri) {
                // The URI goes to the TransferHandler directly, without a switch to the UI thread.
                transferHandler.onUriReceived(uri);
            }

            @Override
            public void onFilesListPrepared(final int sessionId, final boolean removeEntries, final boolean cut, final String pathDest,
                                            final List preparedCurrentEntries) {
                // A prepared list is either removed, when removeEntries is set, or transferred to
                // pathDest under the same session id.
                if (removeEntries) {
                    session.removePreparedEntries(preparedCurrentEntries);
                } else {
                    session.transferEntries(sessionId, pathDest, preparedCurrentEntries);
                }
            }

            @Override
            public void onFileTransferred(final int sessionId, final boolean finished) {
                // Transfers advance one file per callback: while finished is false the session
                // moves to the next file. On finish the progress dialog, if showing, is closed and
                // the handler reset; then session ids 0 and 7 report success and any other id
                // reports an error.
                if (finished) {

                    if (transferHandler.getProgressDialog() != null && transferHandler.getProgressDialog().isShowing()) {
                        session.endOfTransferring();
                        if (transferHandler.getProgressDialog() != null) {
                            transferHandler.getProgressDialog().dismiss();
                        }
                        transferHandler.onTransferFinished();
                        transferHandler.resetState();
                    }
                    if (sessionId != 0 && sessionId != 7) {
                        transferHandler.onTransferError(SftpBrowserFragment.this);
                    } else {
                        transferHandler.onTransferSuccess(SftpBrowserFragment.this);
                    }
                } else {

                    session.transferNextFileFromList(sessionId);
                }
            }

            @Override
            public void onLsRequestFinished(final List prepareEntries, final String errorMessage) {
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Listing replies are applied in handleListResult on the UI thread.
                activity.runOnUiThread(() -> handleListResult(errorMessage, prepareEntries));
            }

            @Override
            public void onMkDirRequestFinished(final String errorMessage) {
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> handleMkDirResult(errorMessage));
            }

            @Override
            public void onRmRequestFinished(final String errorMessage, final String headerTittle) {
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> handleRmResult(errorMessage));

            }

            @Override
            public void onRmDirRequestFinished(final String headerText, final String errorMessage,
                                               final View.OnClickListener listener) {

                // The FragmentActivity is kept so the remove confirmation dialog can be built from
                // it.
                final FragmentActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> handleRmDirResult(errorMessage, activity, listener, headerText));
            }

            @Override
            public void onChangeModeRequestFinished(final String errorMessage) {
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> handleChangeModeResult(errorMessage));

            }

            @Override
            public void onRenameRequestFinished(final String errorMessage) {
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.runOnUiThread(() -> handleRenameResult(errorMessage));
            }

            @Override
            public void onError(final int errorCode) {
                // Hands errors to the parent SftpFragment with this fragment and the session's
                // connection; errorCode is not forwarded, and without a parent the error is
                // dropped.
                SftpFragment parentFragment
                        = (SftpFragment) getParentFragment();
                if (parentFragment == null) {
                    return;
                }
                parentFragment.onSftpError(
                        SftpBrowserFragment.this,
                        sftpSession.getSshConnection());
            }

            @Override
            public void showErrorMessage(final String errorMessage) {
                // Shows the message in an ErrorMessageDialog whose Close button routes into
                // onError, so closing it passes control to the parent's error handling.
                ErrorMessageDialog errorMessageDialog =
                        new ErrorMessageDialog(new ThemedDialogContext(requireContext()));
                errorMessageDialog
                        .setMessage(errorMessage)
                        .setNegativeButton(R.string.close, this::onErrorDialogDismissed)
                        .create()
                        .show();
            }

            private void onErrorDialogDismissed(DialogInterface dialog, int which) {
                onError(-1);
            }

            // Applies a listing reply. On error nothing is listed: the exact message "LS error: 3"
            // also shows a Permission denied toast, then the browser steps back, by cdBackward
            // when history exists or otherwise by the ".." pendingPath round trip. On success the
            // entries are replaced, the loading dialog closed, the history updated and the path
            // label set, with "/" shown as Root.
            private void handleListResult(String errorMessage, List prepareEntries) {
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (errorMessage.equals("LS error: 3")) {
                        Toast.makeText(getActivity(), "Permission denied", Toast.LENGTH_LONG).show();
                    }

                    pendingPath = null;
                    if (!sftpSession.hasBackwardHistory()) {
                        pendingPath = "..";
                        sftpSession.getRealCurrentPath();
                    } else {
                        sftpSession.cdBackward();
                    }
                    return;
                }
                updateEntries(prepareEntries);
                if (loadingDialog.isVisible()) {
                    loadingDialog.dismiss();
                    binding.fileListContainer.setVisibility(View.VISIBLE);
                }
                binding.swipeRefreshLayout.setRefreshing(false);
                selectionHelper.updateHistory(currentPath, homePath);

                if ("/".equals(currentPath)) {
                    pathIndicator.setPathText("Root");
                } else {
                    pathIndicator.setPathText(currentPath);
                }
            }

            private void handleMkDirResult(String errorMessage) {
                handleOperationResult(errorMessage);
            }

            // Starts navigation from the home path: the history is seeded with it, the channel
            // path is requested, and the reply to getRealCurrentPath reaches handlePathResult,
            // which lists the directory when no pendingPath is waiting.
            private void handleHomePathResult(String path) {
                homePath = path;
                sftpSession.initHistory(homePath);
                sftpSession.getChannelPath();
                sftpSession.getRealCurrentPath();
            }

            private void handleChangeModeResult(String errorMessage) {
                handleOperationResult(errorMessage);
            }

            // An rmdir error is not just shown: the library's message, header and click listener
            // go into a remove confirmation dialog, so the user's answer returns through that
            // listener. Without an error the directory is relisted.
            private void handleRmDirResult(String errorMessage, FragmentActivity activity, View.OnClickListener listener,
                                           String headerText) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    dialogFactory.showRemoveConfirm(activity, listener, errorMessage, headerText, DialogFactory.Action.remove);
                } else {
                    handleOperationResult(errorMessage);
                }
            }

            private void handleRmResult(String errorMessage) {
                handleOperationResult(errorMessage);
            }

            private void handleRenameResult(String errorMessage) {
                handleOperationResult(errorMessage);
            }

            // Second step of each navigation. A non-null path becomes currentPath and is pushed to
            // the session and the SelectionHelper. A pending name is joined with File.separator
            // and passed to cd: /home/user with docs gives /home/user/docs, while / with docs
            // gives /docs without a double slash, and a null path also gives /docs. With nothing
            // pending it shows the loading dialog and lists.
            private void handlePathResult(String path) {
                if (!isAdded()) {
                    return;
                }

                if (path != null) {
                    currentPath = path;
                    sftpSession.setCurrentPath(currentPath);
                    selectionHelper.setPath(currentPath);
                }
                if (pendingPath != null) {
                    String newDirectory = pendingPath;
                    pendingPath = null;
                    String absolutePath = path == null ? "" : path;
                    if (File.separator.equals(absolutePath))
                        sftpSession.cd(absolutePath.concat(newDirectory));
                    else
                        sftpSession.cd(absolutePath.concat(File.separator).concat(newDirectory));
                } else {
                    loadingDialog.show(getChildFragmentManager());
                    sftpSession.ls(showHiddenMode);
                }
            }

            // Shared result for mkdir, rm, change mode, rename and error-free rmdir. An error
            // shows a long toast and closes the loading dialog; success relists so the change
            // appears.
            private void handleOperationResult(String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();

                    if (loadingDialog.isVisible() && isAdded()) {
                        loadingDialog.dismiss();
                        binding.fileListContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    sftpSession.ls(showHiddenMode);
                }
            }
        });

        // The SelectionHelper needs the list container's grandparent view, so it can only be built
        // once the view exists.
        if (selectionHelper == null) {
            if (getView() == null) {
                return;
            }
            selectionHelper  =
                    new SelectionHelper(requireActivity(),
                            (ViewGroup) binding.fileListContainer.getParent().getParent(),
                            hostInfoView,
                            createActionListener(),
                            sftpSession);
            selectionHelper.attachAdapter(fileListAdapter);
        } else {
            selectionHelper.setSftpSession(sftpSession);
            // Reusing the helper for a new session clears the path label until the new path
            // arrives.
            pathIndicator.setPathText("");

        }
        // The connection progress dialog is closed as soon as the home path request is sent, not
        // when the listing arrives.
        sftpSession.requestHomePath();
        hideConnectionProgress();
    }

    /**
     * Builds the listener the SelectionHelper calls for toolbar and menu actions; each handler
     * reads the fragment's adapter, session and currentPath at the moment it runs.
     */
    private FileActionListener createActionListener() {
        return new FileActionListener() {

            @Override
            public void onShowModeChanged(ShowHiddenMode newMode) {
                // Changing the hidden files mode clears and ends the selection, then relists in
                // the new mode.
                fileListAdapter.clearSelection();
                if (actionMode != null) actionMode.finish();
                setShowHiddenMode(newMode);
            }

            @Override
            public void onDeleteRequested() {
                // Positions are captured before the selection is finished. The confirmation's
                // click resolves them against the adapter, shows the loading dialog and sends one
                // rm for all entries, and the rm reply relists through handleOperationResult.
                final List selected = fileListAdapter.getSelectedPositions();
                dialogFactory.showDeleteConfirm(
                        requireContext(),
                        (dialog, which) -> deleteSelectedEntries(selected, dialog, which),
                        selected.size()
                );
                finishSelection();
            }

            private void deleteSelectedEntries(List selected, DialogInterface paramDialogInterface, int paramInt) {
                if (!isAdded()) {
                    return;
                }
                loadingDialog.show(getChildFragmentManager());
                List entriesToDelete = new ArrayList();

                for (Integer integer : (List<Integer>) selected) {
                    entriesToDelete.add(fileListAdapter.getEntry(integer.intValue()));
                }
                sftpSession.rm(entriesToDelete);
            }

            // The positive button listener is attached in the show listener because an AlertDialog
            // creates its buttons only when shown; replacing that listener also stops the dialog
            // from closing on its own, so empty input can keep it open.
            @Override
            public void onCreateFolderRequested(String currentDir) {
                View view = View.inflate(getActivity(),
                        R.layout.edit_text_dialog, null);
                TextInputEditText editText = view.findViewById(R.id.editTextDialog);
                TextInputLayout inputLayout = view.findViewById(R.id.edit_text_dialog_input_layout);
                inputLayout.setHint(R.string.folder_name_hint);
                AlertDialog dialog = dialogFactory
                        .createDialog(getActivity(), view);
                dialog.setOnShowListener(di -> onCreateFolderDialogShown(dialog, inputLayout, editText, currentDir, di));
                dialog.show();
            }

            private void onCreateFolderDialogShown(AlertDialog dialog, TextInputLayout inputLayout,
                                                   TextInputEditText editText, String currentDir, DialogInterface di) {

                bindCreateFolderButton(dialog, inputLayout, editText, currentDir
                );
            }

            private void bindCreateFolderButton(AlertDialog dialog,
                                                TextInputLayout inputLayout,
                                                TextInputEditText editText,
                                                String currentDir) {

                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(v -> {
                            validateAndCreateFolder(
                                    editText, inputLayout, currentDir, dialog, v);
                        });
            }
            // An empty name sets an error on the input layout and leaves the dialog open;
            // otherwise the folder is created and the dialog dismissed.
            private void validateAndCreateFolder(TextInputEditText editText,
                                                 TextInputLayout inputLayout,
                                                 String currentDir,
                                                 AlertDialog dialog,
                                                 View view) {

                if (TextUtils.isEmpty(editText.getText())) {
                    inputLayout.setError(getString(R.string.sftp_error_dialog_empty_folder_name));
                    return;
                }
                createFolder(editText, currentDir);
                dialog.dismiss();
            }


            private void createFolder(EditText editText, String currentDir) {
                String folderName = getString(R.string.sftp_default_folder_name);
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    folderName = editText.getText().toString();
                }

                // The folder is placed under currentDir. An empty name falls back to the default
                // folder string, although the dialog path already rejects empty names.
                sftpSession.mkDir(
                        SftpSession.join(currentDir, folderName)
                );
                // The mkdir request is sent before this check, so it goes out even when the
                // fragment is no longer added; only the loading dialog depends on it.
                if (!isAdded()) {
                    return;
                }
                // The loading dialog is shown unless the connection's host type is local, and is
                // closed after the mkdir reply and the listing that follows.
                if (sftpSession.getSshConnection() == null ||
                        sftpSession.getSshConnection().getHostType() != HostType.local) {
                    loadingDialog.show(getChildFragmentManager());
                }
            }



            @Override
            public void onFolderSelected(String folderName) {
                // The folder's joined path is quoted, so /srv/my dir becomes '/srv/my dir', and
                // offered in the editable script dialog.
                showScriptPathDialog(
                        quoteForShell(
                                SftpSession.join(currentPath, folderName)
                        )
                );
            }

            @Override
            public void onCopyPathRequested(SftpEntry entry) {
                // Copies the unquoted joined path, unlike the put and script actions, which quote
                // it.
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager)
                                requireActivity()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip =
                        ClipData.newPlainText("Copied Text", SftpSession.join(currentPath, entry.getName()));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(),
                        R.string.copy_finished, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSendRequested() {

                // Same send path as the Send menu item, but it closes the selection itself.
                sendSelectedFiles();
            }

            @Override
            public void onRefreshRequested() {
                // Routed to openSelectedInTerminal, which opens the first selected entry's quoted
                // path in a terminal.
                openSelectedInTerminal();
            }

            @Override
            public void onPropertiesRequested(){
                List selected = fileListAdapter.getSelectedPositions();
                // With any count other than one it returns without finishing the selection.
                if (selected.size() != 1) return;
                SftpEntry sftpEntry = fileListAdapter.getEntry((Integer) selected.get(0));

                if (sftpEntry != null) {
                    transferHandler.showPermissions(SftpBrowserFragment.this, sftpEntry);
                }
                finishSelection();
            }

            @Override
            public void onPutPathRequested(String folderName) {
                // Puts the quoted joined path of the given folder name straight into the session,
                // with no dialog.
                putPath(quoteForShell(SftpSession.join(currentPath, folderName)));
            }
        };

    }

    public void setPutAllowed(boolean putPathAllowed) {
        this.isPutAllowed = putPathAllowed;
    }


    /**
     * Widens the action mode bar to the toolbar's width and pins it top-right by reading
     * StandaloneActionMode's private mContextView field through reflection. It throws if the mode
     * is not a StandaloneActionMode, the field is missing or the layout params are not FrameLayout
     * params; the caller catches and logs any of these.
     */
    private void stretchActionModeToToolbar(ActionMode actionMode)
            throws IllegalAccessException, NoSuchFieldException {

        StandaloneActionMode standaloneActionMode = (StandaloneActionMode) actionMode;
        Field field = StandaloneActionMode.class.getDeclaredField("mContextView");
        field.setAccessible(true);
        View contextView = (View) field.get(standaloneActionMode);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contextView.getLayoutParams();
        layoutParams.width = ((Toolbar) requireActivity().findViewById(R.id.toolbar)).getWidth();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        contextView.setLayoutParams(layoutParams);
    }


    /**
     * Each menu visibility helper does nothing when the menu lacks its item.
     */
    private void setStorageClassItemVisible(Menu menu, boolean visible) {
        MenuItem menuItem = menu.findItem(R.id.change_storage_class);
        if(menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    private void setCopyPathItemVisible(Menu menu, boolean visible) {
        MenuItem menuItem = menu.findItem(R.id.copy_path);
        if(menuItem != null) {
            menuItem.setVisible(visible);
        }
    }


    private void setEditInTerminalItemVisible(Menu menu, boolean visible) {
        MenuItem menuItem = menu.findItem(R.id.edit_in_terminal);
        if(menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    /**
     * The title is rewritten even when the item is hidden; with an empty editor name it reads just
     * "Edit with ".
     */
    private void setEditWithFirstEditorItem(Menu menu, boolean visible, String editor) {
        MenuItem menuItem = menu.findItem(R.id.edit_with_1st_editor);
        if(menuItem != null) {
            menuItem.setTitle("Edit with " + editor);
            menuItem.setVisible(visible);
        }
    }

    private void setEditWithSecondEditorItem(Menu menu, boolean visible, String editor) {
        MenuItem menuItem = menu.findItem(R.id.edit_with_2nd_editor);
        if(menuItem != null) {
            menuItem.setTitle("Edit with " + editor);
            menuItem.setVisible(visible);
        }
    }

    private void setPermissionItemVisible(Menu menu, boolean visible) {
        MenuItem menuItem = menu.findItem(R.id.permission);
        if(menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    private void setScriptPathItemVisible(Menu menu, boolean visible) {
        MenuItem menuItem = menu.findItem(R.id.script_path);
        if(menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    private void setPutPathItemVisible(Menu menu, boolean visible) {
        MenuItem menuItem = menu.findItem(R.id.put_path);
        if(menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    private void setRenameItemVisible(Menu menu, boolean visible) {
        MenuItem menuItem = menu.findItem(R.id.rename);
        if(menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    /**
     * Handles a contextual menu click for the first selected entry. An empty selection just closes
     * the mode. Each handled item closes the mode afterwards; an unknown id returns false, and the
     * permission item with more than one selection returns true and leaves the mode open.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List selectedPositions = fileListAdapter.getSelectedPositions();

        if (selectedPositions.size() <= 0) {
            mode.finish();
            return true;
        }

        SftpEntry entry = fileListAdapter.getEntry((Integer) selectedPositions.get(0));

        final String[] listString = getLastEditors(requireActivity());
        String firstEditor = listString[0];
        String secondEditor = listString[1];

        switch (item.getItemId()) {
            case (R.id.delete) : {
                dialogFactory.showDeleteConfirm(
                        requireContext(),
                        (dialog, which) -> confirmDeleteSelected(selectedPositions, dialog, which),
                        selectedPositions.size()
                );
                break;
            }
            case (R.id.put_path) : {
                // Path actions quote the joined path, so /data/it's becomes '/data/it'\''s'.
                putPath(quoteForShell(SftpSession.join(currentPath, entry.getName())));
                break;
            }
            case (R.id.script_path) : {
                showScriptPathDialog(quoteForShell(SftpSession.join(currentPath, entry.getName())));
                break;
            }
            case (R.id.copy_path): {
                Context context = requireActivity();
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clip =
                        ClipData.newPlainText("Copied Text", SftpSession.join(currentPath, entry.getName()));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, R.string.copy_finished, Toast.LENGTH_SHORT).show();
                break;
            }
            case (R.id.send) : {
                // Entries are resolved before mode.finish runs onDestroyActionMode, which clears
                // the selection; pendingSendItems keeps a copy.
                List entries = new ArrayList();
                for (Integer i : (List<Integer>) selectedPositions) {
                    entries.add(fileListAdapter.getEntry(i));
                }
                pendingSendItems.clear();
                pendingSendItems.addAll(entries);
                transferHandler.sendFiles(SftpBrowserFragment.this, entries);
                break;
            }
            case (R.id.edit_in_terminal) : {
                String path = quoteForShell(SftpSession.join(currentPath, entry.getName()));
                transferHandler.openInTerminal(SftpBrowserFragment.this, path);
                break;
            }
            // Asks the session for the entry's current storage class, then shows the change dialog
            // with it; its positive button relists on the UI thread, and a failed lookup shows a
            // short toast.
            case (R.id.change_storage_class) : {
                if (entry != null) {
                    getSftpSession().getStorageClass(entry.getName(), new SftpSession.StorageClassCallback() {
                        @Override
                        public void onStorageClassSelected(StorageClass storageClass) {
                            dialogFactory.showChangeStorageClass(
                                    SftpBrowserFragment.this,
                                    (dialog, which) -> onChangeStorageClassButton(dialog, which),
                                    null,
                                    entry,
                                    storageClass
                            );
                        }

                        @Override
                        public void onStorageClassError() {
                            Toast.makeText(getActivity(), "Couldn't change storage class", Toast.LENGTH_SHORT).show();
                        }

                        private void onChangeStorageClassButton(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                requireActivity().runOnUiThread(this::reloadListing);
                            }
                        }

                        private void reloadListing() {
                            sftpSession.ls(showHiddenMode);
                        }
                    });
                }
                break;
            }
            case (R.id.edit_with_1st_editor) : {
                String path = quoteForShell(SftpSession.join(currentPath, entry.getName()));
                transferHandler.editWithEditor(SftpBrowserFragment.this, path, firstEditor);
                break;
            }
            case (R.id.edit_with_2nd_editor) : {
                String path = quoteForShell(SftpSession.join(currentPath, entry.getName()));
                transferHandler.editWithEditor(SftpBrowserFragment.this, path, secondEditor);
                break;
            }
            case (R.id.rename) : {
                // Rename goes through the TransferHandler with the entry's bare name, not the
                // joined path.
                transferHandler.rename(SftpBrowserFragment.this, entry.getName());
                break;
            }
            case (R.id.permission) : {
                if (selectedPositions.size() != 1) return true;
                if (entry != null) {
                    transferHandler.showPermissions(SftpBrowserFragment.this, entry);
                }
                break;
            }
            default:
                return false;
        }
        mode.finish();
        return true;
    }

    /**
     * Click handler of the delete confirmation opened from the menu. Positions are resolved at
     * click time, all entries go to one rm, and the loading dialog stays up until the reply.
     */
    private void confirmDeleteSelected(List selected, DialogInterface dialog, int which) {
        if (!isAdded()) {
            return;
        }
        loadingDialog.show(getChildFragmentManager());
        List entriesToDelete = new ArrayList();

        for (Integer integer : (List<Integer>) selected) {
            entriesToDelete.add(fileListAdapter.getEntry(integer.intValue()));
        }
        sftpSession.rm(entriesToDelete);
    }




    /**
     * Sets inActionMode for the tap handlers. On phones it inflates the contextual menu, disables
     * and tints Send when the handler does not allow sending, recolors the activity's tab layout,
     * and stretches the bar over the toolbar, logging any failure. The status bar color is set on
     * all devices.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Analytics.getInstance().logScreen(AnalyticsEvents.Screen.SFTP);
        inActionMode = true;

        Activity activity = requireActivity();

        if (!isTablet) {
            mode.getMenuInflater().inflate(R.menu.sftp_contextual_menu, menu);
            if (!transferHandler.isSendAllowed()) {
                MenuItem send = menu.findItem(R.id.send);
                if (send != null) {
                    send.setEnabled(false);
                    ResourceUtils.tintDisabled(requireContext(), send);
                }
            }

            TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
            final int iColor = ThemeUtils.resolveColorAttr(activity, R.attr.colorPrimary);
            tabLayout.setSelectedTabIndicatorColor(iColor);
            tabLayout.setTabTextColors(
                    ResourceUtils.resolveColor(
                            getActivity(),
                            R.attr.tabLayoutInactiveTitleColor),
                    iColor);
            try {
                stretchActionModeToToolbar(mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        activity.getWindow().setStatusBarColor(
                ResourceUtils.resolveColor(requireContext(), R.attr.termius_background_foreground)
        );
        return true;
    }

    /**
     * Resets the SelectionHelper and clears any leftover selection, so every way of closing the
     * mode leaves no rows selected, then applies the tab colors again.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        inActionMode = false;
        selectionHelper.reset();
        if (fileListAdapter.getSelectedCount() > 0) {
            fileListAdapter.clearSelection();
            fileListAdapter.notifyDataSetChanged();
        }

        Activity activity = requireActivity();
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        final int iColor = ThemeUtils.resolveColorAttr(activity, R.attr.colorPrimary);
        tabLayout.setSelectedTabIndicatorColor(iColor);
        tabLayout.setTabTextColors(
                ResourceUtils.resolveColor(
                        activity,
                        R.attr.tabLayoutInactiveTitleColor),
                iColor);
    }

    /**
     * Reads the last and the last-but-one editor names from a private preferences file; missing
     * values come back as empty strings.
     */
    private String[] getLastEditors(Context mContext){
        SharedPreferences m_Pref = mContext.getSharedPreferences("sharedPreferenceSftpEditorsRate", Context.MODE_PRIVATE);
        String[] firstTwoLastEditors = {"", ""};
        firstTwoLastEditors[0] = m_Pref.getString("lastEditor", "");
        firstTwoLastEditors[1] = m_Pref.getString("lastButOne", "");
        return firstTwoLastEditors;
    }

    /**
     * Finishing the mode runs onDestroyActionMode, which clears the selection; any remaining
     * selection is then cleared and the helper refreshed. Each step checks for null, so this can
     * run before the view or the helper exists.
     */
    public void finishSelection() {
        if (actionMode != null) {
            actionMode.finish();
        }
        if (fileListAdapter != null && fileListAdapter.getSelectedCount() > 0) {
            fileListAdapter.clearSelection();
        }
        if (selectionHelper != null) {
            selectionHelper.refreshView();
        }
    }

    /**
     * Refills the shared entries list in place, and null leaves it empty. The adapter reloads, the
     * list scrolls to the top, and an action mode left with nothing selected is closed.
     */
    public void updateEntries(Collection entries) {
        this.entries.clear();
        if (entries != null) {
            this.entries.addAll(entries);
        }

        if (fileListAdapter != null) {
            fileListAdapter.reloadItems();
            binding.sftpRecyclerView.scrollToPosition(0);
            fileListAdapter.setLoaded(true);
            fileListAdapter.notifyDataSetChanged();
            if (fileListAdapter.getSelectedCount() == 0 && inActionMode) {
                finishSelection();
            }
        }
    }

    /**
     * Only position 0 counts as the parent row, so a ".." name at any other position is treated as
     * an ordinary entry.
     */
    private boolean isParentEntry(int position) {
        return position == 0 &&
                fileListAdapter.getEntry(position).getName().equals("..");
    }

    /**
     * Uses the first selected position and expects at least one; the quoted path goes to the
     * terminal and the selection is closed.
     */
    private void openSelectedInTerminal() {
        List selected = fileListAdapter.getSelectedPositions();
        String entryName = fileListAdapter.getEntry((Integer) selected.get(0)).getName();
        String remotePath = SftpSession.join(currentPath, entryName);
        String escapedPath = quoteForShell(remotePath);

        transferHandler.openInTerminal(SftpBrowserFragment.this, escapedPath);
        finishSelection();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Resolves the selected positions to entries before finishSelection clears them, records them
     * in pendingSendItems and hands them to the TransferHandler.
     */
    private void sendSelectedFiles() {
        List selected = fileListAdapter.getSelectedPositions();
        List entries = new ArrayList();
        for (Integer i : (List<Integer>) selected) {
            entries.add(fileListAdapter.getEntry(i));
        }
        pendingSendItems.clear();
        pendingSendItems.addAll(entries);
        transferHandler.sendFiles(SftpBrowserFragment.this, entries);
        finishSelection();
    }

    /**
     * Quotes the path for the shell: a path of plain characters stays as it is, any other is put in
     * single quotes, with each single quote written as '\'', for example "/a b" becomes "'/a b'".
     */
    private String quoteForShell(String path) {
        return path.matches("[\\w@%+=:,./-]*") ? path : "'" + path.replace("'", "'\\''") + "'";
    }

    /**
     * Opens an editable dialog prefilled with the quoted path; the positive button sends whatever
     * text the field holds, so user edits are passed on exactly as typed.
     */
    private void showScriptPathDialog(String path) {
        FragmentActivity activity = requireActivity();
        LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.edit_text_dialog, null);
        TextInputLayout inputLayout = layout.findViewById(R.id.edit_text_dialog_input_layout);
        TextInputEditText editText = layout.findViewById(R.id.editTextDialog);

        editText.setText(path);
        dialogFactory
                .showEditTextDialog(this, R.string.script,
                        (dialog, which) -> onScriptDialogButton(editText, activity, dialog, which),
                        inputLayout, editText, layout);
    }

    /**
     * Negative hides the keyboard and dismisses; positive passes the text, or an empty string when
     * there is none, to putPath and cancels the dialog. Other buttons do nothing.
     */
    private void onScriptDialogButton(TextInputEditText editText,
                                      FragmentActivity activity, DialogInterface paramDialogInterface,
                                      int paramInt) {
        switch (paramInt) {
            case DialogInterface.BUTTON_NEGATIVE:
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE );
                inputManager.hideSoftInputFromWindow(
                        editText.getWindowToken(), 0 );
                paramDialogInterface.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Editable editable = editText.getText();
                String path = (editable != null) ? editable.toString() : "";
                putPath(path);
                paramDialogInterface.cancel();
        }
    }

    /**
     * Sends the path as given; callers quote it first, except when it comes from the script
     * dialog's edited text.
     */
    private void putPath(String path) {
        sftpSession.putPath(path);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public SelectionHelper getSelectionHelper() {
        return selectionHelper;
    }

    /**
     * True only between opening the action mode in onItemLongTap and the first selection change,
     * so that call does not finish the mode it just opened; cleared by the first invalidate and by
     * plain taps in action mode.
     */
    private boolean selectionStarted;

    public ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Synchronized on the fragment; returns null before setSftpSession and after
     * releaseSftpSession.
     */
    public synchronized SftpSession getSftpSession() {
        return sftpSession;
    }

    /**
     * Consumes the refresh flag set in onActivityResult, and reloads the host results when the
     * host list is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshRequested) {
            refreshRequested = false;
            refreshListing();
        }
        if (hostListVisible) {
            presenter.refresh();
        }
    }


    @Override
    public void onStop() {
        // Closes any open selection before the fragment stops.
        finishSelection();
        super.onStop();
    }

    /**
     * Relists at once when a session is attached; without one the mode is kept for the next ls.
     */
    public void setShowHiddenMode(ShowHiddenMode showHiddenMode) {
        this.showHiddenMode = showHiddenMode;
        if (sftpSession != null) {
            sftpSession.ls(showHiddenMode);
        }
    }

    public ShowHiddenMode getShowHiddenMode() {
        return showHiddenMode;
    }
}
