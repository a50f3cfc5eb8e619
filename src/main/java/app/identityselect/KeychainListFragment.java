/*
 * Shows the keychain as a RecyclerView of multikeys, identities, SSH keys and biometric keys, and
 * handles selecting, sharing, editing, deleting, adding and moving them between vaults.
 * reloadItems reads the three sources from repositories and storage into identities, keys and
 * multiKeyItems. refreshFilteredItems then narrows them by the search query, sorts them and
 * refills the shared items list that IdentityAdapter renders. Taps go through onItemClicked, which
 * hands the entity to an ItemPickListener, toggles selection while action mode is on, or opens an
 * edit or share flow. Long taps start an action mode whose menu lives in the bottom toolbar run by
 * ToolbarHelper. Add, edit and share flows start FragmentNavigationContainerActivity with an
 * action string and extras copied from the fragment arguments, and results return through
 * launchers registered in onCreate.
 */
package app.identityselect;

import actionmode.ActionModeHelper;

import actions.SharingController;
import actions.SshKeyActions;

import analytics.Analytics;
import analytics.AnalyticsEvents;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.SshKey;
import com.google.android.material.snackbar.Snackbar;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;
import com.server.auditor.ssh.client.interactors.ConflictChecker;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.TypedEntityIdentifier;
import com.server.auditor.ssh.client.navigation.FragmentNavigationContainerActivity;
import com.server.auditor.ssh.client.navigation.NavigationEvents;
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity;
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.navigation.sshkey.EditKeyData;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.vaults.conflicts.ConflictsArgData;
import com.server.auditor.ssh.client.vaults.conflicts.SourceEntitiesArgData;
import com.server.auditor.ssh.client.widget.ConflictsResolvedListener;
import com.server.auditor.ssh.client.widget.EditorVaultSelectorSheet;
import com.server.auditor.ssh.client.widget.RefreshLayoutHelper;
import com.server.auditor.ssh.client.widget.VaultActionListener;
import com.server.auditor.ssh.client.widget.VaultSelectorBottomSheet;

import conflicts.ConflictsMapper;
import conflicts.ConflictsResponse;

import copier.ItemCopier;

import core.ActivityLauncher;
import core.App;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import exceptions.MessageException;

import org.greenrobot.eventbus.Subscribe;

import filter.FilterEntityHelper;

import kotlin.Unit;

import keys.KeyFileExporter;

import keys.KeyFileImportSheet;
import app.ssh.keygen.MultiKeyItem;
import app.ssh.keygen.PrivateKeyImporter;
import keys.PrivateKeyUnlocker;
import app.ssh.keygen.SshKey2;

import keys.KeyFormatResolver;

import app.sharing.BaseListFragment;
import app.sharing.ConnectionItem;
import listing.GridSpacingDecoration;

import logging.ErrorLogging;

import mover.ItemMover;

import screens.EditorActions;

import selection.ItemsSelector;

import sorting.SortController;
import sorting.SortOrder;

import kotlinx.coroutines.Dispatchers;

import app.navigation.EmptyViewController;
import ui.AddButton;
import ui.SearchToggleEvent;
import ui.SelectionTouchHelper;
import ui.ToolbarHelper;

import org.greenrobot.eventbus.EventBus;
import app.sync.identity.SearchViewWrapper;
import utils.SnackbarHelper;
import com.google.android.material.color.MaterialColors;
import app.sync.identity.VaultFilterMenu;

import vaultactions.VaultActionItem;

import vaultanalytics.VaultActionAnalyticsMapper;

import vaultevents.ShareEventCompleted;
import vaultevents.ShareEventRequest;

import vaultmenu.MoveResult;
import vault.VaultSelectorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

// Types of IdentityAdapter.ListItem: 0 identity, 1 SSH key, 2 multikey, 3 biometric key
public class KeychainListFragment extends Fragment implements EditorActions, ActionMode.Callback, BaseListFragment, SelectionCallback, VaultActionListener, ConflictsResolvedListener, ItemMover.MoveListener {

    /**
     * Posted on the EventBus with no payload. While this fragment is resumed and registered,
     * onUpdateIdentityEvent answers it by reloading the whole list.
     */
    public static class UpdateIdentityEvent {
    }

    /**
     * Minimum gap in milliseconds between two accepted clicks, compared in isClickAllowed with a
     * strict greater-than. It is public and static, so changing it affects every instance at once.
     */
    public static long clickDebounceMs = 400L;

    private final Analytics analytics = Analytics.getInstance();
    /**
     * Attached to the recycler view in onCreateView and detached in onDestroyView, so its lifetime
     * matches the fragment's view rather than the fragment.
     */
    private final SelectionTouchHelper selectionTouchHelper = new SelectionTouchHelper();
    private SharingController sharingController;
    private SortController sortController;
    private Toolbar toolbar;
    private MenuItemImpl searchMenuItem;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Flat list the adapter renders, indexed directly by adapter position. It holds a header
     * followed by rows for each non-empty group: multikeys, then identities, then keys.
     * setSortMenuOrder clears and refills it in place, so the adapter keeps the same list
     * reference and only needs a notify.
     */
    protected List items = new ArrayList<>();
    /**
     * identities, keys and multiKeyItems hold what the last load returned after vault filtering
     * but before search filtering. refreshFilteredItems reads them again for every query, so
     * typing never touches the database.
     */
    protected List identities = new ArrayList<>();
    protected List keys = new ArrayList<>();
    protected List multiKeyItems = new ArrayList<>();
    protected ActionModeHelper actionModeHelper = new ActionModeHelper();
    private final EmptyViewController emptyViewController = new EmptyViewController();
    private String identityHeaderTitle;
    private String keysHeaderTitle;
    private String multiKeysHeaderTitle;
    /**
     * Kept so that reloadItems reapplies the current search after a reload. Collapsing the search
     * view resets it to an empty string, which matches everything.
     */
    private String searchQuery = "";
    /**
     * Random id created by runVaultAction and reused by notifyVaultAction and both conflict
     * screens, so the start and finish events of one vault action carry the same id. It stays
     * empty until the first vault action.
     */
    private String operationId = "";
    /**
     * True while the search action view is expanded. Action mode then skips rebuilding the toolbar
     * menu, and onPrepareActionMode only updates the title.
     */
    private boolean searchExpanded = false;


    protected ToolbarHelper toolbarHelper = new ToolbarHelper();
    /** The list's own add button (pickers, outside the main window's bar): shown once given an action. */
    protected AddButton addButton;

    /**
     * Must be set before use. onItemClicked opens edits only when both this and sshKeyActions are
     * non-null, but deleteSelected and openSelectedForEdit call it without a null check.
     */
    private AbstractIdentityRemover identityActions;
    private SshKeyActions sshKeyActions;
    protected ItemPickListener itemPickListener;
    protected RecyclerView recyclerView;
    protected IdentityAdapter adapter;
    /**
     * The key that the share, save, export and attach flows act on. Tap handlers and
     * onActionItemClicked reload it from the database by local id, and launcher callbacks read it
     * later, so any tap that runs in between replaces the key an open flow will use.
     */
    private SshKeyDBModel selectedKey;
    private ActivityResultLauncher<Intent> exportDocumentLauncher;
    private ActivityResultLauncher<Intent> refreshLauncher;
    private ActivityResultLauncher<Intent> hostSelectorLauncher;
    private ActivityResultLauncher<Intent> keyFlowLauncher;
    private KeyFileExporter keyFileExporter;
    private EditorVaultSelectorSheet vaultSelectorSheet;
    private final ClipboardHelper clipboard =
            new ClipboardHelper(ActivityLauncher.getClipboardRepository());
    /**
     * Time of the last click accepted by isClickAllowed, in System.currentTimeMillis units.
     * Rejected clicks leave it unchanged.
     */
    private long lastClickTime = 0L;
    /**
     * Starts as null. openNewIdentityFragment replaces null with -1 for good before passing it to
     * the identity editor.
     */
    protected Long currentEncryptedWith = null;
    private final FilterEntityHelper filterEntityHelper = FilterEntityHelper.Companion.getInstance();

    private final TermiusStorage settings = TermiusStorage.getInstance();
    private final IdentityDBAdapter identityDbAdapter = App.getInstance().getIdentityDBAdapter();
    private final SshKeyDBAdapter sshKeyDbAdapter = App.getInstance().getSshKeyDBAdapter();
    private final ConflictChecker conflictChecker = new ConflictChecker();

    /**
     * Checks identity first, then key. A header or multikey row gives null, and so does an item
     * whose encryptedWith is null, so callers cannot tell these cases apart.
     */
    private Long encryptedWithOf(IdentityAdapter.ListItem item) {
        if (item.identity != null) return item.identity.getEncryptedWith();
        if (item.sshKey != null) return item.sshKey.getEncryptedWith();
        return null;
    }

    /**
     * When a listener is set, the fragment works as a picker: taps deliver the tapped entity, and
     * long taps return false without starting selection.
     */
    public interface ItemPickListener {
        public void onItemPicked(Object entity);
    }

    public void setItemPickListener(ItemPickListener listener) {
        this.itemPickListener = listener;
    }

    public void setIdentityActions(AbstractIdentityRemover identityActions) {
        this.identityActions = identityActions;
    }

    public void setSshKeyActions(SshKeyActions sshKeyActions) {
        this.sshKeyActions = sshKeyActions;
    }

    public void setSharingController(SharingController sharingController) {
        this.sharingController = sharingController;
    }

    @Override
    public int getTitleRes() {
        return R.string.ssh_identities;
    }

    protected int getEmptyLayoutRes() {
        return R.layout.keychain_empty_layout;
    }

    protected int getEmptyHintRes() {
        return R.string.empty_hint_ssh_keychain;
    }

    /**
     * Runs from onCreateView and again from onDestroyActionMode, so it must tolerate repeated
     * calls. The menu is set before setupSearchView and setupSortMenu because both look up items
     * in the toolbar's current menu. sortController must already exist, which onCreate guarantees.
     */
    protected void setupToolbarActions() {
        toolbarHelper.attach(requireActivity());
        toolbarHelper.setMenu(getBottomBarMenuRes());
        toolbarHelper.setFabIcon(R.drawable.ic_plus_action);
        toolbarHelper.setOnMenuItemClickListener(this::onToolbarItemClicked);
        toolbarHelper.setActiveCheck(this::isResumed);
        toolbarHelper.setOnFabClickListener(this::onFabClicked);
        toolbarHelper.setFabStateProvider(this::isFabVisible);
        // Whatever visibility is requested, this mapper answers false.
        toolbarHelper.setFabVisibilityMapper(shouldShow -> alwaysFalse((Boolean) shouldShow));

        setupSearchView();
        setupSortMenu();
    }

    private static Boolean alwaysFalse(Boolean shouldShow) {
        return false;
    }

    /**
     * Picks the toolbar menu from action-mode state. Callers must set it again whenever that state
     * changes.
     */
    private int getBottomBarMenuRes() {

        if (actionModeHelper.isActive()) {

            return getIdentitiesMenuRes();
        } else {
            // In normal mode, show the standard bottom navigation bar with FAB
            return R.menu.keychain_bottom_app_bar;
        }
    }

    private void onFabClicked(View view) {

        onAddButtonClicked();

    }

    /**
     * Returns true when search is expanded. Otherwise it returns true only in action mode when the
     * selection is not exactly one type 1 or type 3 key. Example: in action mode with one SSH key
     * selected, shouldShowFAB is true and the result equals searchExpanded; with two items
     * selected, the result is true.
     */
    private Boolean isFabVisible() {

        List selectedPositions = adapter.getSelectedPositions();
        boolean shouldShowFAB = false;

        if (selectedPositions.size() == 1) {
            int selectedPosition = (int) selectedPositions.get(0);
            IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get(selectedPosition);
            shouldShowFAB = item.getViewType() == 1 ||
                    item.getViewType() == 3;
        }

        return (searchExpanded || ((actionModeHelper.isActive()) && !shouldShowFAB));
    }

    /**
     * Uses the adapter's selection only. Headers cannot be counted because selection starts only
     * from row taps.
     */
    private boolean isSingleSelection() {
        return (adapter.getSelectedPositions().size() == 1);

    }

    private void setupSortMenu() {
        sortController.setupMenu(toolbarHelper.getMenu());
    }

    protected String getSortPreferenceKey() {
        return "identity_sort_type";
    }

    /**
     * Without a search item in the current menu, no listeners are attached and search cannot be
     * opened from this menu.
     */
    private void setupSearchView() {

        MenuItemImpl searchMenuItem = toolbarHelper.findMenuItem(R.id.search);
        if (searchMenuItem == null) return;

        SearchViewWrapper wrapper = new SearchViewWrapper(getActivity(), searchMenuItem);
        wrapper.applySearchTextColor();
        wrapper.setActionExpandListener(createSearchExpandListener());
        wrapper.setQueryTextListener(createSearchQueryListener());
    }

    private MenuItem.OnActionExpandListener createSearchExpandListener() {
        return new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // The empty view is refreshed with a null query while items still holds the
                // filtered list. The selection menu is then restored when action mode is on, and
                // onPrepareActionMode is run again, so item visibility matches the current
                // selection once the toolbar has been reset.
                emptyViewController.updateVisibility(items.size() == 0, false, null);
                searchQuery = "";
                searchExpanded = false;
                toolbarHelper.reset();
                EventBus.getDefault().post(new SearchToggleEvent(true));
                if (actionModeHelper.isActive()) {
                    toolbarHelper.setMenu(getBottomBarMenuRes());
                    onPrepareActionMode(actionModeHelper.getActionMode(), null);
                }
                return true;

            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // Only the flag and toolbar change here; filtering starts from the query listener.
                searchExpanded = true;
                toolbarHelper.invalidate();
                EventBus.getDefault().post(new SearchToggleEvent(false));
                return true;
            }
        };
    }

    /**
     * Submit and change share one path, so pressing search adds nothing beyond live filtering.
     */
    private SearchView.OnQueryTextListener createSearchQueryListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                applySearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                applySearch(query);
                return true;
            }
        };
    }

    /**
     * Rebuilds items from the cached lists on every keystroke, then notifies the whole adapter
     * because rows can appear, vanish and reorder. The null check covers calls before the view
     * exists.
     */
    private void applySearch(String query) {
        searchQuery = query;
        refreshFilteredItems(query);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmptyAction() {

    }

    /**
     * Header titles are read here because the header factories use them. The first reloadItems
     * runs in onResume, after this view setup. The adapter is given the same items list that later
     * reloads refill.
     */
    private void initRecyclerView(View root) {

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.vertical_space_grid);
        identityHeaderTitle = getString(R.string.identity_header_title);
        keysHeaderTitle = getString(R.string.shh_keys_header_title);
        multiKeysHeaderTitle = getString(R.string.shh_multi_keys_header_title);
        recyclerView.addItemDecoration(new GridSpacingDecoration(horizontalSpacing, verticalSpacing));
        adapter = new IdentityAdapter(items, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    /**
     * Returns true to consume the gesture except in picker mode. Outside action mode, action mode
     * starts only when toggleSelection reports a change; inside action mode, the gesture is
     * treated as a click, so it toggles selection through handleSelectionTap.
     */
    @Override
    public boolean onItemLongTap(int position, Point p, ConnectionItem v) {
        if (itemPickListener != null) return false;
        adapter.setAnimationDuration(300L);

        if (!actionModeHelper.isActive()) {

            boolean isNeedToAnimate = adapter.toggleSelection(position);
            if (isNeedToAnimate) {
                v.animateSelection(adapter.isSelected(position), adapter.isInSelectionMode());

                actionModeHelper.start((AppCompatActivity) getActivity(), this);
            }
        } else {
            onItemClicked(position, v);
        }
        return true;
    }

    /**
     * A plain tap is routed through onItemLongTap with no point, so outside a picker it toggles
     * selection and starts action mode just as a long tap does.
     */
    @Override
    public boolean onItemTapped(int position, ConnectionItem v) {
        return onItemLongTap(position, null, v);
    }

    /**
     * Reads the vault passed in arguments. A missing key and the sentinel -1024, which onAttach
     * also writes for a key without encryptedWith, both give null. Example: an argument of 5
     * returns 5; an argument of -1024 returns null.
     */
    protected Long getCurrentEncryptedWith() {

        Bundle args = getArguments();
        if (args != null && args.containsKey("current_encrypted_with")) {

            long encryptedWith = args.getLong("current_encrypted_with");
            if (encryptedWith == -1024L) {

                return null;
            } else {

                return encryptedWith;
            }
        }
        return null;
    }

    /**
     * Chooses among picker delivery, selection toggling and opening an item. In picker mode,
     * identities and both key types are delivered, while multikeys and headers deliver nothing.
     * Opening an item also requires the click debounce and both action objects.
     */
    @Override
    public void onItemClicked(int position, ConnectionItem v) {
        IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get(position);

        // Collapse search view if expanded when item is clicked
        if (searchMenuItem != null) {

            searchMenuItem.collapseActionView();

        }

        if (itemPickListener != null) {
            if (item.getViewType() == 0) {
                itemPickListener.onItemPicked(item.identity);
            }
            if (item.getViewType() == 1) {
                itemPickListener.onItemPicked(item.sshKey);
            }
            if (item.getViewType() == 3) {
                itemPickListener.onItemPicked(item.sshKey);
            }
        } else if (actionModeHelper.isActive()) {

            handleSelectionTap(item, position, v);
        } else if (isClickAllowed() && (identityActions != null) && (sshKeyActions != null)) {

            if (item.getViewType() == 0) {
                identityActions.editIdentity(item.identity.getId());
            } else if (item.getViewType() == 1) {
                Analytics.getInstance().trackKeyItemClicked(false);
                handleKeyTap(item);
            } else if (item.getViewType() == 3) {
                // A biometric key goes straight to the share sheet with isShared false, skipping
                // the public-key checks that handleKeyTap makes for ordinary keys.
                selectedKey = App.getInstance().getSshKeyDBAdapter().getItemByLocalId(item.sshKey.getId());
                Analytics.getInstance().trackKeyItemClicked(true);
                showShareKeySheet(false);
            } else if (item.getViewType() == 2) {
                sshKeyActions.openMultiKey(item.multikey);
            }
        }
    }

    /**
     * Multikey rows are ignored in selection mode. Deselecting the last item finishes the mode,
     * whose destroy callback clears selection. Any other change invalidates the mode so
     * onPrepareActionMode refreshes the menu.
     */
    private void handleSelectionTap(IdentityAdapter.ListItem item, int position, ConnectionItem v) {
        if (item.getViewType() != 2) {

            adapter.setAnimationDuration(300L);
            boolean isNeedToAnimate = adapter.toggleSelection(position);
            if (isNeedToAnimate) {

                v.animateSelection(adapter.isSelected(position), adapter.isInSelectionMode());

                if (adapter.getSelectedCount() == 0) {

                    actionModeHelper.getActionMode().finish();
                } else {

                    actionModeHelper.getActionMode().invalidate();
                }
            }
        }
    }

    /**
     * Reloads the key from the database and picks one of three paths. An encrypted key with an
     * empty public key and no stored passphrase opens an unlock prompt. A key that already has a
     * public key opens the share sheet. Otherwise the public key is derived on import, with the
     * stored passphrase if the key is encrypted or an empty one if not. Example: an unencrypted
     * OpenSSH key without a public key takes the import path with "".
     */
    private void handleKeyTap(IdentityAdapter.ListItem item) {
        selectedKey = App.getInstance().getSshKeyDBAdapter().getItemByLocalId(item.sshKey.getId());

        String publicKey = selectedKey.getPublicKey();
        String privateKey = selectedKey.getPrivateKey();
        boolean isPublicKeyEmpty = TextUtils.isEmpty(publicKey);
        boolean isPassphraseEmpty = TextUtils.isEmpty(selectedKey.getPassphrase());
        // PuTTY and OpenSSH keys are checked for encryption by different Keygen calls; the flag
        // that does not apply stays false.
        boolean privateKeyIsPuttyKey = Keygen.checkPrivateKeyIsPuttyKey(privateKey);

        boolean encrypted = false;
        boolean puttyKeyEncrypted;
        if (privateKeyIsPuttyKey) {

            // If the key is from putty, we can get pair (public + private keys) only for decrypted key
            puttyKeyEncrypted = Keygen.checkPuttyKeyIsEncrypted(privateKey);
        } else {

            // If the key is from OpenSSH and public key is empty then we can import
            // public key from this private key only for not encrypted key
            encrypted = Keygen.checkPrivateKeyEncrypted(privateKey);
            puttyKeyEncrypted = false;
        }


        // Empty public key and no stored passphrase for an encrypted private key
        if (isPublicKeyEmpty && isPassphraseEmpty && (encrypted || puttyKeyEncrypted)) {

            unlockKeyForPublicKey();
        } else if (!isPublicKeyEmpty) {

            showShareKeySheet(item.sshKey.isShared());

        } else {

            // Public key is empty: it is derived with the stored passphrase for an encrypted
            // private key, or with an empty passphrase otherwise.
            String passphrase = (encrypted || puttyKeyEncrypted) ? selectedKey.getPassphrase() : "";
            PrivateKeyImporter importer = new PrivateKeyImporter();
            importer.importPrivateKey(privateKey, passphrase, sshKey -> onKeyPublicKeyResolved(item, (SshKey) sshKey));
        }
    }

    /**
     * The derived public key is written only to the in-memory selectedKey, not saved. An empty
     * result means the format could not be read, so an error dialog replaces the share sheet.
     * Returns null to satisfy the Kotlin Unit callback.
     */
    private Unit onKeyPublicKeyResolved(IdentityAdapter.ListItem item, SshKey sshKey) {
        selectedKey.setPublicKey(sshKey.getPublicKey());
        if (!TextUtils.isEmpty(sshKey.getPublicKey())) {

            showShareKeySheet(item.sshKey.isShared());

        } else {

            showUnknownKeyFormatError();
        }
        return null;
    }

    /**
     * isSharedSystem is true for a key that is not shared, or when the user can manage shared
     * items, and is passed to the unlocker. The passphrase and re-resolved key type are stored
     * through the API adapter only when the user asked to save it and the passphrase is non-null.
     * Cancelling ends the flow silently.
     */
    private void unlockKeyForPublicKey() {
        boolean isSharedSystem = !(selectedKey.isShared()) ||
                (TermiusStorage.getInstance().canManageSharedItems());
        PrivateKeyUnlocker unlocker = new PrivateKeyUnlocker(isSharedSystem);
        unlocker.unlock(requireActivity(),
                selectedKey.getPrivateKey(),
                new PrivateKeyUnlocker.UnlockCallback() {
                    @Override
                    public void onUnlocked(SshKey sshKey, String passphrase, boolean savePassphrase) {
                        // pre-populate public key field
                        selectedKey.setPublicKey(sshKey.getPublicKey());

                        if (savePassphrase && passphrase != null) {
                            String keyType = new KeyFormatResolver()
                                    .resolve(selectedKey.getKeyType(), selectedKey.getPrivateKey(), sshKey.getPublicKey());

                            // update passphrase
                            selectedKey.setPassphrase(passphrase);
                            selectedKey.setKeyType(keyType);
                            App.getInstance()
                                    .getSshKeyApiAdapter()
                                    .putItem(selectedKey);
                        }

                        // resume share workflow
                        showShareKeySheet(selectedKey.isShared());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Sharing the public key is allowed per isPublicKeyShareAllowed. The listener is attached
     * after show, and each callback dismisses the sheet first. Save leaves action mode open
     * because onKeyFileSelected finishes it after the document picker returns, and attach leaves
     * it to onHostSelectorResult.
     */
    private void showShareKeySheet(boolean isShared) {

        ShareKeyFragment dialog = new ShareKeyFragment(false,
                selectedKey.getLabel(), isPublicKeyShareAllowed(isShared));
        dialog.show(requireActivity().getSupportFragmentManager(),
                "ShareSshKeyModalActionBottomSheet");
        dialog.setListener(new ShareKeyFragment.ShareKeyListener() {
            @Override
            public void onShare() {

                dialog.dismiss();
                // Falls back to an empty text when no key is selected, so the chooser still opens.
                String publicKey = "";
                if (selectedKey != null) {

                    publicKey = selectedKey.getPublicKey();
                }
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, publicKey);
                startActivity(Intent.createChooser(i, "Email:"));
                actionModeHelper.finish();
            }

            @Override
            public void onCopy() {

                dialog.dismiss();
                clipboard.copyToClipboard("public key", selectedKey.getPublicKey());
                actionModeHelper.finish();
            }

            @Override
            public void onSave() {

                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setTypeAndNormalize("*/*");
                intent.putExtra(Intent.EXTRA_TITLE, selectedKey.getLabel() + ".pub");
                exportDocumentLauncher.launch(intent);
            }

            @Override
            public void onAttach() {
                dialog.dismiss();

                // The key model extra is deliberately null, and only the key's vault is sent, with
                // -1024 standing in for null. onHostSelectorResult later attaches selectedKey to
                // the chosen host.
                Intent intent = new Intent(requireContext(), FragmentNavigationContainerActivity.class);

                intent.putExtra(
                        "sshKeyModel",
                        (Parcelable) null
                );

                if (selectedKey != null) {
                    Long encryptedWith = selectedKey.getEncryptedWith();
                    intent.putExtra("sshKeyEncryptedWith",
                            encryptedWith == null ? Long.valueOf(-1024L) : encryptedWith);
                }


                intent.setAction("keyAttachFlow");
                hostSelectorLauncher.launch(intent);
            }

            @Override
            public void onExport() {
                dialog.dismiss();

                launchKeyExportFlow();
                actionModeHelper.finish();
            }
        });
    }

    /**
     * Passes selectedKey as the Parcelable model, so it must be set before this runs. This flow's
     * result is not observed.
     */
    private void launchKeyExportFlow() {
        Intent intent = new Intent(requireContext(), FragmentNavigationContainerActivity.class);
        intent.setAction("keyExportFlow");
        intent.putExtra("sshKeyModel", (Parcelable) selectedKey);
        startActivity(intent);
    }

    /**
     * Forwards the picker flag always, and current_encrypted_with only when the arguments contain
     * it, so the flow can tell an absent vault from a given one. The -1024 default is never used
     * because presence is checked first. The result arrives in onKeyFlowResult.
     */
    private void launchKeyGenerationFlow() {
        Intent intent = new Intent(getActivity(), FragmentNavigationContainerActivity.class);

        Bundle args = getArguments();
        if (args == null) {

            args = new Bundle();
        }

        boolean isFromKeyPicker = args.getBoolean("is_from_key_picker", false);
        boolean hasCurrentEncryptedWith = args.containsKey("current_encrypted_with");
        intent.putExtra("is_from_key_picker", isFromKeyPicker);
        if (hasCurrentEncryptedWith) {

            long currentEncryptedValue = args.getLong(
                    "current_encrypted_with",
                    -1024L
            );
            intent.putExtra("current_encrypted_with", currentEncryptedValue);
        }
        intent.setAction("sshKeyGenerationFlow");
        keyFlowLauncher.launch(intent);
    }

    /**
     * Records the generate action before launching. Only the picker flag is forwarded, not
     * current_encrypted_with.
     */
    private void launchBiometricKeyGeneration() {

        boolean isKeyPickerMode = isKeyPickerMode();
        AnalyticsEvents.KeyCreationScreen screen =
                isKeyPickerMode ? AnalyticsEvents.KeyCreationScreen.KEY_PICKER : AnalyticsEvents.KeyCreationScreen.KEYCHAIN;
        AnalyticsEvents.KeychainItemType keyType = AnalyticsEvents.KeychainItemType.BIOMETRIC_KEY;

        Analytics.getInstance().trackKeyAddAction(AnalyticsEvents.KeyAddAction.GENERATE, screen, keyType);

        Intent intent = new Intent(requireContext(), FragmentNavigationContainerActivity.class);
        intent.setAction("biometricKeyGenerationFlow");

        Bundle args = getArguments();
        if (args == null) {

            args = new Bundle();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_key_picker", args.getBoolean("is_from_key_picker", false));

        intent.putExtra("is_from_key_picker", args.getBoolean("is_from_key_picker", false));
        keyFlowLauncher.launch(intent);
    }

    /**
     * Uses the material of the first certificate stored for the key, or an empty string when none
     * exists. EditKeyData gets an empty action string and the database id narrowed to int.
     */
    private void launchBiometricKeyFlow(SshKeyDBModel key) {

        SshCertificateDBAdapter certificateDbAdapter = App.getInstance().getSshCertificateDBAdapter();
        List certificates = certificateDbAdapter.getCertificatesBySshKeyId(key.getIdInDatabase());

        String certificate = "";
        if (!certificates.isEmpty()) {

            certificate = ((SshCertificateDBModel) (certificates.get(0))).getMaterial();
        }

        Intent intent = new Intent(requireContext(), FragmentNavigationContainerActivity.class);
        intent.setAction("biometricKeyFlow");
        EditKeyData data = new EditKeyData(key, "", certificate, (int) key.getIdInDatabase());

        intent.putExtra("sshKeyData", data);

        Bundle args = getArguments();
        if (args == null) {

            args = new Bundle();
        }
        intent.putExtra(
                "is_from_key_picker",
                args.getBoolean("is_from_key_picker", false)
        );

        keyFlowLauncher.launch(intent);
    }

    /**
     * Always false here. Subclasses that return true change the analytics screen, the hardware key
     * rule, key filtering in loadKeys and whether the vault filter menu appears.
     */
    protected boolean isKeyPickerMode() {

        return false;
    }

    /**
     * Acts only when exactly one item is selected. Multikeys and headers have no edit path and are
     * ignored.
     */
    public void openSelectedForEdit() {
        int i;

        List selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions == null) return;
        if (selectedPositions.size() != 1) return;
        i = (int) selectedPositions.get(0);
        IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get(i);
        if (item.getViewType() == 0) {
            identityActions.editIdentity((int) item.identity.getId());
        } else if (item.getViewType() == 1) {
            openSshKeyEdit(item.sshKey.getId());
        } else if (item.getViewType() == 3) {
            openBiometricKeyFromId(item.sshKey.getId());
        }
    }

    private void openBiometricKeyFromId(int dbId) {
        SshKeyDBAdapter sshKeyDbAdapter = App.getInstance().getSshKeyDBAdapter();
        launchBiometricKeyFlow(sshKeyDbAdapter.getItemByLocalId(dbId));
    }

    /**
     * Started with startActivity rather than keyFlowLauncher, so onKeyFlowResult is not called
     * after an edit. The key is assumed to exist for this local id.
     */
    private void openSshKeyEdit(int localSshKeyId) {

        SshKeyDBAdapter sshKeyDbAdapter = App.getInstance().getSshKeyDBAdapter();

        SshKeyDBModel key = sshKeyDbAdapter.getItemByLocalId(localSshKeyId);


        SshCertificateDBAdapter certificateDbAdapter = App.getInstance().getSshCertificateDBAdapter();
        List certificates = certificateDbAdapter.getCertificatesBySshKeyId(key.getIdInDatabase());

        String certificate = "";
        if (!certificates.isEmpty()) {

            certificate = ((SshCertificateDBModel) (certificates.get(0))).getMaterial();
        }

        Intent intent = new Intent(getActivity(), FragmentNavigationContainerActivity.class);
        EditKeyData data = new EditKeyData(key, "edit_key_action", certificate, localSshKeyId);
        intent.setAction("sshKeyFlow");
        intent.putExtra("sshKeyData", data);
        startActivity(intent);
    }

    /**
     * Builds two arrays as long as the selection, with -1 marking each slot that does not hold
     * that kind of item. keysIds holds adapter positions rather than ids, because deleteItems
     * reads the key back from items. Example: selection [1, 4] with an identity of id 7 at 1 and a
     * key at 4 gives identitiesIds [7, -1] and keysIds [-1, 4]. Keys are removed before
     * reloadItems because those positions index the current items.
     */
    public void deleteSelected() {

        List selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {

            return;
        }
        adapter.setAnimationDuration(0L);
        long[] identitiesIds = new long[selectedPositions.size()];
        long[] keysIds = new long[selectedPositions.size()];
        for (int i = 0; i < selectedPositions.size(); ++i) {

            identitiesIds[i] = -1;
            keysIds[i] = -1;
            int positionInAdapter = (int) selectedPositions.get(i);
            if (((IdentityAdapter.ListItem) items.get(positionInAdapter)).getViewType() == 0) {

                identitiesIds[i] = ((IdentityAdapter.ListItem) items.get(positionInAdapter)).identity.getId();
            } else if (((IdentityAdapter.ListItem) items.get(positionInAdapter)).getViewType() == 1 || ((IdentityAdapter.ListItem) items.get(positionInAdapter)).getViewType() == 3) {

                keysIds[i] = positionInAdapter;
            }
        }

        deleteItems(keysIds);
        identityActions.deleteIdentities(getActivity(), identitiesIds, this);
        reloadItems();
    }

    /**
     * Does nothing when no sharing controller is set. Each shared key that the user cannot manage
     * shows an alert and is skipped. Pending changes are committed once, after the loop.
     */
    private void deleteItems(long[] positions) {
        if (sharingController == null) return;

        if (positions != null) {

            for (long id : positions) {

                if (id != -1) {
                    SshKey2 sshKey = ((IdentityAdapter.ListItem) items.get((int) id)).sshKey;
                    if (sshKey.isShared() && !TermiusStorage.getInstance().canManageSharedItems()) {

                        new MaterialAlertDialogBuilder(getActivity()).setMessage(R.string.delete_shared_item_alert_message).setPositiveButton(R.string.ok, null).show();
                    } else {

                        sharingController.removeKey(sshKey, false, this);
                    }
                }
            }


            sharingController.getPendingChanges().commit();
        }
    }


    /**
     * Lets a host clear the flag without firing the collapse listener.
     */
    public void resetSearchExpanded() {
        searchExpanded = false;
    }

    /**
     * Delivered only between onResume and onPause, while the fragment is registered. The toast is
     * posted after the editor fragment replaces the content.
     */
    @Subscribe
    public void onNewItemEvent(NavigationEvents.NewItemEvent event) {
        openNewIdentityFragment();
        EventBus.getDefault().post(new SshNavigationDrawerActivity.ToastEvent(getString(R.string.hotkey_new_identity_toast)));
    }

    /**
     * Rebuilds from storage and keeps the current search.
     */
    @Subscribe
    public void onUpdateIdentityEvent(UpdateIdentityEvent event) {
        reloadItems();
    }

    /**
     * The debounce check comes first, so a rejected click does nothing at all. In action mode, a
     * single selected SSH or biometric key is shared, with the analytics flag true for biometric
     * keys; any other selection does nothing. Outside action mode, the add-options sheet opens.
     */
    protected void onAddButtonClicked() {

        // Debounce multiple clicks
        if (!isClickAllowed()) {

            return;
        }

        if (actionModeHelper.isActive()) {

            List selectedPositions = adapter.getSelectedPositions();
            if (selectedPositions.size() == 1) {
                IdentityAdapter.ListItem item =
                        (IdentityAdapter.ListItem) items.get((int) selectedPositions.get(0));
                if (item.getViewType() == 1) {
                    Analytics.getInstance().trackShareKeyFabClicked(false);
                    handleKeyTap(item);
                } else if (item.getViewType() == 3) {
                    Analytics.getInstance().trackShareKeyFabClicked(true);
                    handleKeyTap(item);
                }
            }
        } else {
            Analytics.getInstance().trackAddButtonClicked(isKeyPickerMode());
            showKeychainSheet();
        }
    }

    /**
     * Example: after an accepted click at 1000, a click at 1300 is rejected (300 is not over 400)
     * and leaves the stored time at 1000; a click at 1401 is accepted and stores 1401.
     */
    private boolean isClickAllowed() {

        long currentTime = System.currentTimeMillis();
        boolean isAllowed = (currentTime - lastClickTime) > clickDebounceMs;
        if (isAllowed) {

            lastClickTime = currentTime;
        }
        return isAllowed;
    }

    /**
     * The analytics screen is captured once when the sheet opens. Adding a certificate needs a
     * logged-in user; otherwise onboarding starts with request code 124.
     */
    private void showKeychainSheet() {
        IdentityOptionsDialog keychainOptionsDialog = new IdentityOptionsDialog(
                isHardwareKeyStorageAvailable(),
                isKeyPickerMode()
        );
        final AnalyticsEvents.KeyCreationScreen capturedScreen =
                isKeyPickerMode()
                        ? AnalyticsEvents.KeyCreationScreen.KEY_PICKER
                        : AnalyticsEvents.KeyCreationScreen.KEYCHAIN;
        keychainOptionsDialog.show(requireActivity().getSupportFragmentManager(),
                "KeychainModalActionBottomSheet");
        keychainOptionsDialog.setListener(new IdentityOptionsDialog.ActionListener() {

            @Override
            public void onSharedAction() {
                keychainOptionsDialog.dismiss();
                Analytics.getInstance().trackAddItemSelected(AnalyticsEvents.KeychainItemType.SSH_KEY, capturedScreen);
                showAddKeySheet();
            }

            @Override
            public void onThirdAction() {
                keychainOptionsDialog.dismiss();
                Analytics.getInstance().trackAddItemSelected(AnalyticsEvents.KeychainItemType.SSH_CERTIFICATE, capturedScreen);
                if (TermiusStorage.getInstance().isLoggedIn()) {
                    showAddCertificateSheet();
                } else {

                    OnboardingActivity.Companion.start(requireActivity(), 124);
                }
            }

            @Override
            public void onAddIdentity() {

                keychainOptionsDialog.dismiss();
                Analytics.getInstance().trackAddItemSelected(AnalyticsEvents.KeychainItemType.IDENTITY, capturedScreen);
                openNewIdentityFragment();
            }

            @Override
            public void onBiometricKey() {

                keychainOptionsDialog.dismiss();
                Analytics.getInstance().trackAddItemSelected(AnalyticsEvents.KeychainItemType.BIOMETRIC_KEY, capturedScreen);
                launchBiometricKeyGeneration();
            }
        });
    }

    /**
     * Outside picker mode, the stored preference decides alone. In picker mode, the preference
     * must be true and no vault may come from the arguments. Example: picker mode, preference
     * true, current_encrypted_with 5 gives false.
     */
    private boolean isHardwareKeyStorageAvailable() {
        SharedPreferences preferences = TermiusStorage.getInstance().getPreferences();
        boolean available = false;
        boolean hardwareStorageAvailable = preferences.getBoolean("is_hardware_key_storage_available", false);
        boolean noCurrentVault = getCurrentEncryptedWith() == null;
        if (isKeyPickerMode()) {
            // The key picker allows hardware keys only outside a specific vault
            if (hardwareStorageAvailable && noCurrentVault) {
                available = true;
            }
        } else {
            available = hardwareStorageAvailable;
        }
        return available;
    }

    /**
     * Paste reads whatever text is on the clipboard and passes it unchecked to launchPasteKeyFlow,
     * which validates it.
     */
    private void showAddKeySheet() {

        KeyOptionsDialog keyOptionsDialog = new KeyOptionsDialog();
        final AnalyticsEvents.KeyCreationScreen capturedScreen =
                isKeyPickerMode()
                        ? AnalyticsEvents.KeyCreationScreen.KEY_PICKER
                        : AnalyticsEvents.KeyCreationScreen.KEYCHAIN;
        final AnalyticsEvents.KeychainItemType capturedKeyType = AnalyticsEvents.KeychainItemType.SSH_KEY;
        keyOptionsDialog.show(requireActivity().getSupportFragmentManager(),
                "AddSshKeyModalActionBottomSheet");
        keyOptionsDialog.setListener(new KeyOptionsDialog.ActionListener() {
            @Override
            public void onFirstAction() {

                keyOptionsDialog.dismiss();
                Analytics.getInstance().trackKeyAddAction(AnalyticsEvents.KeyAddAction.PASTE, capturedScreen, capturedKeyType);
                String value = clipboard.readClipboardText();
                launchPasteKeyFlow(value);
            }

            @Override
            public void onGenerateKey() {

                Analytics.getInstance().trackKeyAddAction(AnalyticsEvents.KeyAddAction.GENERATE, capturedScreen, capturedKeyType);
                keyOptionsDialog.dismiss();
                launchKeyGenerationFlow();
            }

            @Override
            public void onThirdAction() {

                Analytics.getInstance().trackKeyAddAction(AnalyticsEvents.KeyAddAction.IMPORT, capturedScreen, capturedKeyType);
                keyOptionsDialog.dismiss();
                showKeyFileImportSheet();
            }
        });
    }

    /**
     * Paste and import mirror the key sheet but mark analytics with the certificate type.
     */
    private void showAddCertificateSheet() {

        final AnalyticsEvents.KeyCreationScreen capturedScreen =
                isKeyPickerMode()
                        ? AnalyticsEvents.KeyCreationScreen.KEY_PICKER
                        : AnalyticsEvents.KeyCreationScreen.KEYCHAIN;
        final AnalyticsEvents.KeychainItemType capturedKeyType = AnalyticsEvents.KeychainItemType.SSH_CERTIFICATE;
        SimpleOptionsDialog dialog = new SimpleOptionsDialog();
        dialog.show(requireActivity().getSupportFragmentManager(), "AddSshCertificateModalActionBottomSheet");

        dialog.setListener(new SimpleOptionsDialog.ActionListener() {
            @Override
            public void onFirstAction() {

                dialog.dismiss();
                Analytics.getInstance().trackKeyAddAction(AnalyticsEvents.KeyAddAction.PASTE, capturedScreen, capturedKeyType);
                String certificateCode = clipboard.readClipboardText();
                launchPasteCertificateFlow(certificateCode);
            }

            @Override
            public void onSecondAction() {

                dialog.dismiss();
                Analytics.getInstance().trackKeyAddAction(AnalyticsEvents.KeyAddAction.IMPORT, capturedScreen, capturedKeyType);
                showCertificateFileImportSheet();
            }
        });
    }

    /**
     * Both sheets receive this fragment; the boolean selects certificate import over key import.
     */
    private void showKeyFileImportSheet() {

        new KeyFileImportSheet(getActivity(), this).show(false);
    }

    private void showCertificateFileImportSheet() {

        new KeyFileImportSheet(getActivity(), this).show(true);
    }

    /**
     * A public key is derived only when the pasted text is a valid private key format and
     * checkPrivateKeyEncrypted reports false. OpenSSH keys use generatePublicFromPrivate, and
     * PuTTY keys go through generateSshKeyFromPuttyKey, whose null result leaves the public key
     * empty. Invalid or encrypted text still opens the flow, with an empty public key. The flow
     * gets id 0 and no certificate.
     */
    private void launchPasteKeyFlow(String privateKey) {
        Intent intent = new Intent(getActivity(), FragmentNavigationContainerActivity.class);

        String publicKey = "";
        if (Keygen.validatePrivateKeyFormat(privateKey) && !Keygen.checkPrivateKeyEncrypted(privateKey)) {

            if (!Keygen.checkPrivateKeyIsPuttyKey(privateKey)) {

                publicKey = Keygen.generatePublicFromPrivate(privateKey, "");
            } else {
                SshKey sshKey = Keygen.generateSshKeyFromPuttyKey(privateKey, "",
                        Keygen.checkPuttyKeyIsEncrypted(privateKey));
                if (sshKey != null) {
                    publicKey = sshKey.getPublicKey();
                }
            }
        }
        SshKeyDBModel key = new SshKeyDBModel("", "", privateKey, publicKey);

        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        boolean isFromKeyPicker = args.getBoolean("is_from_key_picker", false);
        boolean hasCurrentEncryptedWith = args.containsKey("current_encrypted_with");
        intent.putExtra("is_from_key_picker", isFromKeyPicker);
        if (hasCurrentEncryptedWith) {

            long currentEncryptedValue = args.getLong("current_encrypted_with",
                    -1024L);
            intent.putExtra("current_encrypted_with", currentEncryptedValue);
        }
        EditKeyData data = new EditKeyData(key, "paste_key_action",
                "", 0);
        intent.setAction("sshKeyFlow");
        intent.putExtra("sshKeyData", data);
        keyFlowLauncher.launch(intent);
    }

    /**
     * The key model is all empty strings; only the certificate text and the vault arguments carry
     * data.
     */
    private void launchPasteCertificateFlow(String certificate) {
        Intent intent = new Intent(getActivity(), FragmentNavigationContainerActivity.class);
        EditKeyData data = new EditKeyData(new SshKeyDBModel("", "", "", ""), "paste_certificate_action", certificate, 0);
        intent.setAction("sshKeyFlow");
        intent.putExtra("sshKeyData", data);

        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        intent.putExtra("is_from_key_picker", args.getBoolean("is_from_key_picker", false));
        if (args.containsKey("current_encrypted_with")) {
            intent.putExtra("current_encrypted_with",
                    args.getLong("current_encrypted_with", -1024L));
        }

        keyFlowLauncher.launch(intent);
    }

    /**
     * Empty hook that receives results from every flow started through keyFlowLauncher.
     */
    protected void onKeyFlowResult(ActivityResult activityResult) {

    }

    @Override
    public void onStart() {
        super.onStart();

        if (swipeRefreshLayout != null) {

            // Pull-to-refresh is enabled only for a logged-in user, and the check is repeated on
            // each start.
            swipeRefreshLayout.setEnabled(TermiusStorage.getInstance().isLoggedIn());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload comes before registration, so an update event cannot arrive while the first
        // rebuild runs. onPause unregisters, keeping each register matched by one unregister.
        reloadItems();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        selectionTouchHelper.detach();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The vault filter item is skipped in picker mode and for a locked vault, where
        // loadIdentities ignores the vault filter anyway.
        if (getActivity() != null && !isKeyPickerMode() && !isLockedVault()) {

            FilterEntityHelper capturedFilterHelper = FilterEntityHelper.Companion.getInstance();

            VaultFilterMenu.Companion.setupMenuItem(
                    capturedFilterHelper,
                    menu,
                    inflater,
                    () -> onVaultFilterClicked()
            );
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns null to satisfy the Kotlin Unit callback.
     */
    private Unit onVaultFilterClicked() {
        showVaultSelectorSheet();
        return null;
    }


    private void showVaultSelectorSheet() {
        // Without team vault access, the sheet is opened with lockCurrent true.
        boolean lockCurrent = !settings.hasTeamVaultAccess();
        VaultSelectorBottomSheet vaultSelectorBottomSheet = new VaultSelectorBottomSheet(this, lockCurrent);

        vaultSelectorBottomSheet.show(
                requireActivity().getSupportFragmentManager(),
                "VaultSelectorBottomSheetDialogTag"
        );
    }


    public int getIdentitiesMenuRes() {
        return R.menu.identities_menu;
    }

    /**
     * The empty view is inflated into the swipeable layout only when both the layout resource and
     * its container exist. The recycler view and adapter are set up before the toolbar because the
     * toolbar's providers read the adapter. The sync observer is tied to the view lifecycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.grid_view_layout, container, false);
        FrameLayout recycleViewPlaceHolder = (FrameLayout) root.findViewById(R.id.content_frame);
        View rootRV = inflater.inflate(R.layout.swipable_recycler_fragment, recycleViewPlaceHolder);
        ViewGroup emptyViewContainer = (ViewGroup) rootRV.findViewById(R.id.empty_view_container);
        if (getEmptyLayoutRes() != 0 && emptyViewContainer != null) {

            View emptyView = inflater.inflate(getEmptyLayoutRes(), emptyViewContainer);
            emptyViewController.bindViews(emptyView);
            emptyViewController.setEmptyHintRes(getEmptyHintRes());

            emptyViewController.setSearchQueryText(
                    (TextView) root.findViewById(R.id.search_hint)
            );
        }

        initRecyclerView(root);
        addButton = root.findViewById(R.id.add_button);
        setupToolbarActions();


        swipeRefreshLayout = (MultiSwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutHelper.apply(swipeRefreshLayout);
        swipeRefreshLayout.setSwipeableChildren(R.id.recycler_view);
        swipeRefreshLayout.setOnRefreshListener(createRefreshListener());

        selectionTouchHelper.attach(getActivity(), recyclerView);

        TermiusStorage.getInstance()
                .getSyncInProgress()
                .observe(getViewLifecycleOwner(), isRefreshing -> updateRefreshing((Boolean) isRefreshing));

        return root;
    }

    /**
     * Only a false or null value stops the spinner. true is ignored because the swipe gesture has
     * already started it.
     */
    private void updateRefreshing(Boolean isRefreshing) {
        if (isRefreshing == null || !isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return KeychainListFragment::triggerFullSync;
    }

    /**
     * A null result from startFullSync means no sync started. The in-progress flag is cleared so
     * the observer stops the spinner the swipe started.
     */
    private static void triggerFullSync() {

        if (App.getInstance().getSyncServiceHelper().startFullSync() == null) {
            // No sync starts (sync off): the pull ends here.
            TermiusStorage.getInstance().setSyncInProgress(false);
        }
    }

    /**
     * The toolbar menu is swapped and redrawn only while search is collapsed. A single selected
     * row with any key, biometric included, turns the FAB icon into send. Returning true lets the
     * mode start.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        Analytics.getInstance().trackMultiSelectStarted(AnalyticsEvents.MultiSelectScreen.KEYCHAIN);
        actionModeHelper.onCreate(mode, menu, 0);


        if (!searchExpanded) {
            toolbarHelper.setMenu(getBottomBarMenuRes());
        }

        requireActivity().getWindow().setStatusBarColor(
                MaterialColors.getColor(requireContext(),
                        R.attr.termius_background_foreground, android.graphics.Color.BLACK)
        );

        if (!searchExpanded) {

            toolbarHelper.invalidate();
        }

        List selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.size() == 1) {
            int selectedPosition = (int) selectedPositions.get(0);
            IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get(selectedPosition);
            if (item.sshKey != null) {

                toolbarHelper.setFabIcon(R.drawable.ic_send_action);
            }
        }


        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu makes onCreateOptionsMenu run. The activity's toolbar must already be
        // inflated when this fragment is created.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // Created here because setupToolbarActions, called from onCreateView, needs it. A sort
        // change triggers reloadItems.
        sortController = new SortController(getSortPreferenceKey(), this::reloadItems);
        // Activity Result launchers must be registered before the fragment is started, so all four
        // are registered in onCreate.
        exportDocumentLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        this::onKeyFileSelected
                );

        keyFlowLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onKeyFlowResult
        );

        keyFileExporter = new KeyFileExporter(
                Dispatchers.getIO(),
                TermiusApplication.getInstance().getContentResolver(),
                ErrorLogging.INSTANCE
        );
        refreshLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onRefreshResult
        );

        hostSelectorLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onHostSelectorResult
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 12 with RESULT_OK, the returned intent, still carrying its data, is
        // retargeted at the key flow activity and given the same vault and picker extras as the
        // other key flows.
        super.onActivityResult(requestCode, resultCode, data);
        // A picked key file continues in the SSH key flow
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            data.setClass(requireActivity(), FragmentNavigationContainerActivity.class);
            data.setAction("sshKeyFlow");
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            if (args.containsKey("current_encrypted_with")) {
                data.putExtra("current_encrypted_with", args.getLong("current_encrypted_with", -1024L));
            }
            data.putExtra("is_from_key_picker", args.getBoolean("is_from_key_picker", false));
            keyFlowLauncher.launch(data);
        }
    }

    /**
     * Cancelling the picker keeps action mode open. When a uri is present, export runs
     * asynchronously on the IO dispatcher, and its callbacks show the snackbars. Action mode
     * finishes right away, before the export completes.
     */
    private void onKeyFileSelected(ActivityResult activityResult) {
        if (activityResult.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        SshKeyDBModel model = selectedKey;
        if (model == null) {
            return;
        }

        Uri uri = null;


        Intent intent = activityResult.getData();
        if (intent != null) {

            uri = intent.getData();
        }

        if (uri != null) {

            keyFileExporter.export(model, uri, new KeyFileExporter.ExportCallback() {
                @Override
                public void onSuccess() {

                    showExportSucceeded();
                }

                @Override
                public void onError() {

                    showExportFailed();
                }
            });
        }

        actionModeHelper.finish();
    }


    /**
     * Only result code 1001 triggers a reload; any other result leaves the list as it is.
     */
    private void onRefreshResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == 1001) {

            reloadItems();
        }
    }


    /**
     * A host id of 0, including a missing extra, means no host was chosen. The chosen host gets
     * selectedKey in its SSH properties and is saved through the host editor; a MessageException
     * is reported, not shown. Action mode finishes whether or not a host was updated.
     */
    private void onHostSelectorResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        SshKeyDBModel model = selectedKey;

        Intent data = activityResult.getData();
        if (data == null) {

            return;
        }

        long hostId = data.getLongExtra(
                "SSH_KEY_HOST_SELECTOR_SCREEN_RESULT_HOST_ID",
                0L
        );

        if (hostId != 0) {

            Host host = App.getInstance().getHostRepository().findHostById(hostId);

            if (host != null) {

                host.getSafeSshProperties().setSshKey(model);
                try {

                    App.getInstance()
                            .getHostEditor(App.getInstance().getSyncServiceHelper())
                            .updateHost(host);
                } catch (MessageException e) {

                    ErrorLogging.INSTANCE.report(e);
                }
            }
        }

        actionModeHelper.finish();
    }


    @Override
    public void onConflictsResolved(ArrayList selectedHosts, ConflictsResponse conflicts, Long targetEncryptedWith, String credentialsMode) {
        // The vault sheet is dismissed before the conflicts screen opens, so only one of them is
        // on screen.
        dismissVaultSelector();
        startConflictResolution(selectedHosts, conflicts, targetEncryptedWith, credentialsMode);
    }

    private void startConflictResolution(ArrayList selectedHosts, ConflictsResponse conflicts, Long targetEncryptedWith, String credentialsMode) {
        ConflictsMapper.Companion mapper = ConflictsMapper.Companion;
        ConflictsArgData[] conflictsList = mapper.toConflictsArgData(conflicts);

        boolean pfMode = conflictChecker.hasPfConflicts(conflictsList);
        // A null target vault is sent as -1, because Intent extras cannot hold a null long.
        long targetVaultId = targetEncryptedWith == null ? -1L : targetEncryptedWith;
        SourceEntitiesArgData[] selectedHostArray = mapper.toSourceEntities(selectedHosts);

        // When conflictChecker finds pf conflicts in the list, the pf screen opens; otherwise the
        // ordinary conflicts screen opens. Both report back through refreshLauncher.
        if (pfMode) {

            openPfConflicts(targetVaultId, credentialsMode, conflictsList, selectedHostArray);
            return;
        }

        openOrdinaryConflicts(targetVaultId, credentialsMode, conflictsList, selectedHostArray);
    }

    private void dismissVaultSelector() {
        if (vaultSelectorSheet != null) {
            vaultSelectorSheet.dismiss();
            vaultSelectorSheet = null;
        }
    }




    /**
     * Differs from openOrdinaryConflicts only in its action and the fixed
     * ordinaryConflictsResolveMethod extra. Both send -1 as the drag-and-drop target and
     * operationId as wizardId, which links the screens to the analytics of the same action.
     */
    private void openPfConflicts(long targetVaultId, String credentialsMode, ConflictsArgData[] conflictsList, SourceEntitiesArgData[] selectedHostArray) {
        Intent conflictsIntent = new Intent(requireActivity(), NavigationRouterActivity.class);
        conflictsIntent.setAction("showPFConflictsScreen");

        conflictsIntent.putExtra(
                "ordinaryConflictsResolveMethod",
                "No conflicts"
        );
        conflictsIntent.putExtra("sourceData", selectedHostArray);
        conflictsIntent.putExtra("conflictsData", conflictsList);
        conflictsIntent.putExtra("targetEncryptedWith", targetVaultId);
        conflictsIntent.putExtra("credentialsMode", credentialsMode);
        conflictsIntent.putExtra(
                "targetDragAndDropIdArg",
                -1L
        );
        conflictsIntent.putExtra("wizardId", operationId);
        conflictsIntent.putExtra("wayToMove", "context_menu");

        refreshLauncher.launch(conflictsIntent);
    }

    private void openOrdinaryConflicts(long targetVaultId, String credentialsMode, ConflictsArgData[] conflictsList, SourceEntitiesArgData[] selectedHostArray) {
        Intent conflictsIntent = new Intent(
                requireActivity(),
                NavigationRouterActivity.class
        );
        conflictsIntent.setAction("showOrdinaryConflictsScreen");

        conflictsIntent.putExtra("sourceData", selectedHostArray);
        conflictsIntent.putExtra("conflictsData", conflictsList);
        conflictsIntent.putExtra("targetEncryptedWith", targetVaultId);
        conflictsIntent.putExtra("credentialsMode", credentialsMode);
        conflictsIntent.putExtra(
                "targetDragAndDropIdArg",
                -1L
        );
        conflictsIntent.putExtra("wizardId", operationId);
        conflictsIntent.putExtra("wayToMove", "context_menu");

        refreshLauncher.launch(conflictsIntent);
    }


    /**
     * Called back by ItemMover when an asynchronous move ends. The finish event for a move is
     * tracked here, while a copy is tracked as soon as it starts.
     */
    @Override
    public void onMoveResult(MoveResult moveResult) {
        if (vaultSelectorSheet != null) {

            vaultSelectorSheet.onMoveCompleted();
        }

        notifyVaultAction("Move");
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        List selectedPositions = adapter.getSelectedPositions();
        // Cleared first so a flow started from this menu never sees a key from an earlier tap. It
        // is reloaded only when the first selected row is a key.
        selectedKey = null;

        if (!selectedPositions.isEmpty()) {

            IdentityAdapter.ListItem selectedItem = (IdentityAdapter.ListItem) items.get(
                    (Integer) selectedPositions.get(0)
            );
            int type = selectedItem.getViewType();

            if (type == 1 || type == 3) {

                SshKey2 sshKey = selectedItem.sshKey;
                selectedKey = sshKeyDbAdapter.getItemByLocalId(sshKey.getId());
            }
        }

        // Edit and delete break out to finish the mode. Selection, vault and clear actions return
        // true and leave finishing to others. Sort items fall through and return false.
        switch (item.getItemId()) {

            case R.id.edit:

                openSelectedForEdit();
                break;

            case R.id.delete:

                deleteSelected();
                break;

            case R.id.select_identities:
                // Select all identities
                selectAllOfType(0);
                return true;

            case R.id.select_ssh_keys:

                // Select all SSH keys (both types)
                selectAllOfType(1);
                selectAllOfType(3);
                return true;

            case R.id.copy_to_vault:

                moveOrCopySelected(selectedPositions, "Copy");
                return true;

            case R.id.move_to_vault:

                moveOrCopySelected(selectedPositions, "Move");
                return true;

            case R.id.clear_selections:

                actionModeHelper.getActionMode().finish();
                return true;

            case R.id.sort_type:
                // Submenu header - do nothing
                return true;

            case R.id.sort_type_by_name:
            case R.id.sort_type_by_date:
                if (!item.isChecked()) {
                    item.setChecked(true);
                }

                sortController.onSortItemSelected(item.getItemId());
                // falls through
            default:
                return false;
        }

        mode.finish();
        return true;
    }

    private void moveOrCopySelected(List positions, String actionType) {
        // Proposes a target vault for the selector. A single item or a selection sharing one vault
        // proposes that vault; a mixed selection proposes -1. Example: two keys in vault 5 propose
        // 5, while a key in vault 5 and an identity with no vault propose -1.
        Long baseEncrypted = encryptedWithOf((IdentityAdapter.ListItem) items.get((Integer) positions.get(0)));
        boolean single = isSingleSelection();
        Long targetVaultId;

        if (single) {

            targetVaultId = baseEncrypted;

        } else {

            boolean allSame = allSameEncryption(positions, baseEncrypted);
            if (!allSame) {

                targetVaultId = -1L;
            } else {

                targetVaultId = baseEncrypted;
            }
        }

        showVaultSelectorForMove(targetVaultId, actionType);
    }

    /**
     * Rows with neither an identity nor a key are skipped. A null base matches only null. Example:
     * base 5 with items 5, 5 and null returns false at the third item.
     */
    private boolean allSameEncryption(List positions, Long baseEncrypted) {

        for (int i = 0; i < positions.size(); ++i) {

            IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get((Integer) positions.get(i));
            Long currentEncrypted;

            if (item.identity != null) {

                currentEncrypted = item.identity.getEncryptedWith();
            } else if (item.sshKey != null) {

                currentEncrypted = item.sshKey.getEncryptedWith();
            } else {

                continue;
            }

            if (baseEncrypted == null ? currentEncrypted != null : !baseEncrypted.equals(currentEncrypted)) {
                return false;
            }
        }

        return true;
    }

    private void showVaultSelectorForMove(Long targetEncryptedWith, String wayToMove) {
        // Kept in a field so dismissVaultSelector, onConflictsResolved and onMoveResult can reach
        // the open sheet.
        vaultSelectorSheet = new EditorVaultSelectorSheet(
                ConflictsMapper.Companion.toVaultMenuItems(targetEncryptedWith, wayToMove), !settings.hasTeamVaultAccess(), this);

        vaultSelectorSheet.show(
                requireActivity().getSupportFragmentManager(),
                "EditorVaultSelectorBottomSheetDialogTag"
        );
    }

    @Override
    public void onVaultActionSelected(VaultActionItem packageItem) {
        List selectedPositions = adapter.getSelectedPositions();
        List itemList = items;
        IdentityAdapter.ListItem baseItem = (IdentityAdapter.ListItem) itemList.get((Integer) selectedPositions.get(0));
        Long baseEncryptedWith = encryptedWithOf(baseItem);
        Long targetEncryptedWith = packageItem.getEncryptedWith();
        // When every selected item is already in the target vault, the sheet is simply dismissed.
        // Otherwise identifiers are built against the target. runVaultAction runs before the move
        // or copy so operationId exists for the finish event.
        boolean isSameVault = allSameEncryption(selectedPositions, baseEncryptedWith) && isSameEncryption(baseEncryptedWith, targetEncryptedWith);
        if (isSameVault) {

            dismissVaultSelector();
            return;
        }

        List selectedItems = getSelectedItems(selectedPositions);
        List copiedItemsIdentifiers = ItemsSelector.Companion.toEntityIdentifiers(selectedItems, packageItem.getEncryptedWith());
        String operationTitle = packageItem.getActionTitle();
        runVaultAction(packageItem.getActionTitle(), packageItem.getEncryptedWith() == null);

        // A move completes later through onMoveResult, while a copy is reported finished at once.
        // Any other title does nothing here.
        switch (operationTitle) {
            case "Move":
                ItemMover.Companion.moveItems(copiedItemsIdentifiers, targetEncryptedWith, packageItem.getCredentialsMode(), "context_menu", this);
                break;
            case "Copy":
                ItemCopier.Companion.copyItems(copiedItemsIdentifiers, targetEncryptedWith, packageItem.getCredentialsMode());
                notifyVaultAction("Copy");
                break;
        }

        // The analytics above read the selection, so the action mode that holds it ends only now.
        actionModeHelper.finish();
        reloadItems();
        // Sync starts after the local reload so the change reaches the server.
        App.getInstance().getSyncServiceHelper().startFullSync();
    }

    /**
     * Objects.equals treats two nulls as equal, so items with no vault match a null target.
     */
    private boolean isSameEncryption(Long targetEncryptedWith, Long selectedEncryptedWith) {

        return Objects.equals(targetEncryptedWith, selectedEncryptedWith);
    }

    /**
     * Collects only identities and type 1 keys; biometric keys and rows no longer in the database
     * are skipped. Used by the team vault setup flow.
     */
    private List getSelectedTypedIds() {
        List<TypedEntityIdentifier> entityList = new ArrayList<>();

        for (Integer position : (List<Integer>) adapter.getSelectedPositions()) {

            IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get(position);

            if (item.getViewType() == 0) {
                long itemId = item.identity.getId();
                SyncableModel identity = identityDbAdapter.getItemByLocalId(itemId);
                if (identity == null) {
                    continue;
                }

                entityList.add(new TypedEntityIdentifier(identity.getIdInDatabase(), identity.getClass()));

            } else if (item.getViewType() == 1) {
                long itemId = item.sshKey.getId();
                SyncableModel key = sshKeyDbAdapter.getItemByLocalId(itemId);
                if (key == null) {
                    continue;
                }

                entityList.add(new TypedEntityIdentifier(key.getIdInDatabase(), key.getClass()));
            }
        }

        return entityList;
    }

    /**
     * Chooses rows by whether they hold an identity or a key, so biometric keys are included here,
     * unlike getSelectedTypedIds. Each entry is a fresh database model, and rows missing from the
     * database are dropped.
     */
    private List getSelectedItems(List positions) {
        List itemList = new ArrayList<>();

        for (Integer position : (List<Integer>) positions) {

            IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get(position);

            if (item.identity != null) {
                long itemId = item.identity.getId();
                IdentityDBModel identity = identityDbAdapter.getItemByLocalId(itemId);
                if (identity == null) {
                    continue;
                }
                itemList.add(identity);
            } else if (item.sshKey != null) {
                long itemId = item.sshKey.getId();
                SshKeyDBModel key = sshKeyDbAdapter.getItemByLocalId(itemId);
                if (key == null) {
                    continue;
                }
                itemList.add(key);
            }
        }

        return itemList;
    }


    /**
     * An unknown action title returns before a new operationId is made, so the previous id stays.
     * The source vault kind comes from the first selected item, and no start event is sent when
     * the selection resolves to nothing.
     */
    private void runVaultAction(String actionTitle, boolean toPersonalVault) {
        VaultActionAnalyticsMapper.Companion mapper = VaultActionAnalyticsMapper.Companion;
        AnalyticsEvents.VaultActionType shareActionType = mapper.toActionType(actionTitle);
        if (shareActionType == null) {

            return;
        }

        operationId = UUID.randomUUID().toString();

        List selectedItemList = getSelectedItems(adapter.getSelectedPositions());
        if (!selectedItemList.isEmpty()) {

            SyncableModel baseVault = (SyncableModel) selectedItemList.get(0);
            AnalyticsEvents.TargetVaultKind targetVaultKind = mapper.toTargetVaultKind(toPersonalVault);
            AnalyticsEvents.SourceVaultKind sourceVaultKind = mapper.toSourceVaultKind(baseVault.getEncryptedWith());
            AnalyticsEvents.VaultActionStats stats = mapper.toStats(selectedItemList);
            ShareEventRequest e = new ShareEventRequest(shareActionType, AnalyticsEvents.VaultActionSource.CONTEXT_MENU, stats, operationId, targetVaultKind, sourceVaultKind);
            Analytics.getInstance().trackVaultActionStarted(e);
        }
    }

    /**
     * Reuses the operationId of the matching start event and counts the items selected at the time
     * it is called.
     */
    private void notifyVaultAction(String actionTitle) {
        VaultActionAnalyticsMapper.Companion mapper = VaultActionAnalyticsMapper.Companion;
        AnalyticsEvents.VaultActionType shareActionType = mapper.toActionType(actionTitle);
        if (shareActionType == null) {

            return;
        }

        AnalyticsEvents.VaultActionStats stats = mapper.toStats(getSelectedItems(adapter.getSelectedPositions()));
        ShareEventCompleted event = new ShareEventCompleted(shareActionType, operationId, stats, AnalyticsEvents.VaultActionSource.CONTEXT_MENU);
        Analytics.getInstance().trackVaultActionFinished(event);
    }

    /**
     * Counts the rows currently in items, so search narrows the counts; certificates are counted
     * from the database instead. A key with a non-null biometric alias counts as biometric.
     */
    private void trackSelectionStats(AnalyticsEvents.KeychainStatsScreen screen, AnalyticsEvents.KeychainItemType eventType) {

        int certificatesCount = App.getInstance().getSshCertificateDBAdapter().getItemsCountWhichNotDeleted();
        int biometricKeysCount = 0;
        int identitiesCount = 0;
        int sshKeysCount = 0;
        for (IdentityAdapter.ListItem item : (List<IdentityAdapter.ListItem>) items) {
            if (item.identity != null) {
                identitiesCount += 1;
            } else if (item.sshKey != null && item.sshKey.getBiometricAlias() != null) {
                biometricKeysCount += 1;
            } else if (item.sshKey != null) {
                sshKeysCount += 1;
            }
        }
        Analytics.getInstance().trackKeychainStats(
                biometricKeysCount,
                identitiesCount,
                sshKeysCount,
                screen,
                eventType,
                certificatesCount
        );
    }

    /**
     * Only adds rows to the selection, never removes them. Nothing happens outside action mode.
     * The whole adapter is notified, the open menu is closed, and the mode is invalidated so the
     * title and menu match the new count.
     */
    private void selectAllOfType(int type) {
        if (!actionModeHelper.isActive()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {

            IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get(i);

            if (type == item.getViewType() && !adapter.isSelected(i)) {

                adapter.toggleSelection(i);
            }
        }

        adapter.notifyDataSetChanged();
        actionModeHelper.getActionMode().getMenu().close();
        actionModeHelper.getActionMode().invalidate();
    }

    /**
     * Adjusts the toolbar menu rather than the mode's own menu. An empty selection finishes the
     * mode. While searching, only the title changes. Delete shows when nothing selected is shared
     * or the user can manage shared items, and any biometric key hides both vault actions.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        Menu menuFromToolbar = toolbarHelper.getMenu();
        if (menuFromToolbar == null) return false;

        List selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {
            // this is case when user deselect all items and we don't need to
            // show action mode still (finish it)
            mode.finish();
            return false;
        }

        mode.setTitle(getString(R.string.d_selected, selectedPositions.size()));
        if (searchExpanded) {
            return true;
        }

        menuFromToolbar.setGroupVisible(R.id.menu_group_individual, true);

        if (selectedPositions.size() == 1) {
            // The position is checked against the adapter's item count before it is used to index
            // items.
            if (((int) selectedPositions.get(0)) >= 0 && ((int) selectedPositions.get(0)) < adapter.getItemCount()) {
                IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get((int) selectedPositions.get(0));
                menuFromToolbar.findItem(R.id.edit).setVisible(true);
                setDeleteVisible(menuFromToolbar, !isShareableItem(item) || TermiusStorage.getInstance().canManageSharedItems());
            }
        } else {

            menuFromToolbar.findItem(R.id.edit).setVisible(false);
            setDeleteVisible(menuFromToolbar, !containsShareableSelection(selectedPositions) || TermiusStorage.getInstance().canManageSharedItems());
        }

        VaultSelectorHelper.Companion.prepareMenu(menuFromToolbar);

        if (containsBiometricKey(selectedPositions)) {

            menuFromToolbar.findItem(R.id.copy_to_vault).setVisible(false);
            menuFromToolbar.findItem(R.id.move_to_vault).setVisible(false);
        }

        menuFromToolbar.findItem(R.id.clear_selections).setVisible(true);
        menuFromToolbar.findItem(R.id.select_identities).setVisible(true);
        menuFromToolbar.findItem(R.id.select_ssh_keys).setVisible(true);

        toolbarHelper.invalidate();


        if (selectedPositions.size() == 1) {
            int selectedPosition = (int) selectedPositions.get(0);
            IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get(selectedPosition);
            if (item.sshKey != null) {

                toolbarHelper.setFabIcon(R.drawable.ic_send_action);
            }
        }

        // Run last, after every item's visibility is settled, so the overflow button reflects its
        // final contents.
        updateOverflowVisibility(menuFromToolbar);

        return true;
    }

    /**
     * True as soon as any selected row is a type 3 key.
     */
    private boolean containsBiometricKey(List<Integer> positions) {

        for (int i = 0; i < positions.size(); ++i) {

            if (((IdentityAdapter.ListItem) items.get(positions.get(i).intValue())).getViewType() == 3) {

                return true;
            }
        }
        return false;
    }

    /**
     * Toolbar clicks reuse the action-mode handler and pass the current mode.
     */
    private boolean onToolbarItemClicked(MenuItem item) {
        return onActionItemClicked(actionModeHelper.getActionMode(), item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The normal toolbar is rebuilt only when search is collapsed. Any leftover selection is
        // cleared and redrawn, for example when the mode ends from the clear action.
        actionModeHelper.onDestroy();
        if (!searchExpanded) {
            setupToolbarActions();
        }
        if (adapter.getSelectedCount() > 0) {

            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        // Reset FAB icon back to "+" when action mode ends
        toolbarHelper.setFabIcon(R.drawable.ic_plus_action);
    }

    /**
     * Hides the custom overflow button when its submenu has no visible items, so it never opens an
     * empty list.
     */
    private void updateOverflowVisibility(Menu menu) {
        MenuItem customOverflowItem = menu.findItem(R.id.custom_overflow_item);
        if (customOverflowItem == null) return;

        Menu overflowMenu = customOverflowItem.getSubMenu();
        if (overflowMenu == null) return;

        boolean anyVisible = overflowMenu.hasVisibleItems();
        customOverflowItem.setVisible(anyVisible);
    }

    @Override
    public void onSelectionChanged(AnalyticsEvents.KeychainItemLocation location, AnalyticsEvents.KeychainItemType type) {
        // The location argument is not used; every selection change reports stats for the keychain
        // screen.
        trackSelectionStats(AnalyticsEvents.KeychainStatsScreen.KEYCHAIN, type);
    }

    @Override
    public void onStatsRequested(AnalyticsEvents.KeychainStatsScreen screen, AnalyticsEvents.KeychainItemType eventType) {

        trackSelectionStats(screen, eventType);
    }

    /**
     * Chooses the analytics source from the selection. Nothing selected gives the vault picker;
     * several items give multiselect; exactly one gives the single-item context menu, typed as SSH
     * key or identity when the class matches. The ids are read before actionModeHelper.finish,
     * because ending the mode clears the selection.
     */
    @Override
    public void onSetupTeamVaultClicked() {
        AnalyticsEvents.SetupTeamVaultSource source = AnalyticsEvents.SetupTeamVaultSource.VAULT_PICKER;
        List selectedIds = getSelectedTypedIds();
        if (!selectedIds.isEmpty()) {
            source = AnalyticsEvents.SetupTeamVaultSource.CONTEXT_MULTISELECT_KEYCHAIN;
            AnalyticsEvents.SetupTeamVaultEntryPoint entryPoint = AnalyticsEvents.SetupTeamVaultEntryPoint.KEYCHAIN_MULTIMINUSSELECT_CONTEXT_MENU;
            AnalyticsEvents.SetupTeamVaultEntityType entityType = AnalyticsEvents.SetupTeamVaultEntityType.KEYCHAIN_MULTIMINUSSELECT;
            if (selectedIds.size() == 1) {
                TypedEntityIdentifier identifier = (TypedEntityIdentifier) selectedIds.get(0);
                source = AnalyticsEvents.SetupTeamVaultSource.CONTEXT_KEYCHAIN;
                entryPoint = AnalyticsEvents.SetupTeamVaultEntryPoint.KEYCHAIN_CONTEXT_MENU;
                if (identifier.getType() == SshKeyDBModel.class) {
                    entityType = AnalyticsEvents.SetupTeamVaultEntityType.SSH_KEY;
                } else if (identifier.getType() == IdentityDBModel.class) {
                    entityType = AnalyticsEvents.SetupTeamVaultEntityType.IDENTITY;
                }
            }
            analytics.trackSetupTeamVaultFromContextMenu(entryPoint, entityType);
        }
        actionModeHelper.finish();
        startSetupTeamVaultFlow(selectedIds, source);
    }

    /**
     * Each setup flow gets a new random flow id, shared by the start event and the onboarding
     * destination.
     */
    private void startSetupTeamVaultFlow(List entities, AnalyticsEvents.SetupTeamVaultSource source) {
        String flowId = UUID.randomUUID().toString();
        analytics.trackSetupTeamVaultStarted(source, flowId);
        NavigationPopUpWhenLargeActivity.Companion.start(requireActivity(),
                new NavigationPopUpWhenLargeActivity.NavigationDestination.SetupTeamVaultFlow(
                        new NavigationPopUpWhenLargeActivity.SetupTeamVaultFlowStartDestination.Onboarding(entities, flowId)));
    }

    @Override
    public void onVaultSelected(int vaultId) {
        // The vault choice goes to the shared filter helper, and reloadItems reapplies it to every
        // list.
        filterEntityHelper.selectVault(vaultId);
        reloadItems();
    }


    /**
     * Higher ids sort first. Example: ids 3 and 9 order as 9, then 3. A null on either side
     * compares as equal.
     */
    private static int compareIdentitiesByDate(Identity lhs, Identity rhs) {

        if (lhs == null || rhs == null) return 0;

        return Long.valueOf(rhs.getId()).compareTo(Long.valueOf(lhs.getId()));
    }

    private static int compareKeysByDate(SshKey2 lhs, SshKey2 rhs) {

        if (lhs == null || rhs == null) return 0;

        return Integer.valueOf(rhs.getId()).compareTo(Integer.valueOf(lhs.getId()));
    }

    private static int compareIdentitiesByName(Identity lhs, Identity rhs) {

        if (lhs == null || rhs == null) return 0;

        // An untitled identity sorts by its username, as its row shows it.
        String lhsName = TextUtils.isEmpty(lhs.getTitle()) ? String.valueOf(lhs.getUsername()) : lhs.getTitle();
        String rhsName = TextUtils.isEmpty(rhs.getTitle()) ? String.valueOf(rhs.getUsername()) : rhs.getTitle();
        // The comparison ignores case, so "alpha" and "Alpha" compare as equal.
        return lhsName.compareToIgnoreCase(rhsName);
    }

    private static int compareKeysByName(SshKey2 lhs, SshKey2 rhs) {

        if (lhs == null || rhs == null) return 0;

        // Labels compare without case. String.valueOf makes a null label compare as the text
        // "null".
        return String.valueOf(lhs.getLabel()).compareToIgnoreCase(String.valueOf(rhs.getLabel()));
    }

    /**
     * Sorts the lists it is given in place. These are new lists from the filter methods, so the
     * cached lists keep their load order. Multikeys are never sorted, and an order other than
     * ByDate or ByName keeps load order.
     */
    public void setSortMenuOrder(List loadedIdentities, List loadedKeys, List loadedMultiKeys) {
        items.clear();
        switch (getIdentitySortType()) {
            case ByDate: {

                Collections.sort(loadedIdentities, (lhs, rhs) -> compareIdentitiesByDate((Identity) lhs, (Identity) rhs));
                Collections.sort(loadedKeys, (lhs, rhs) -> compareKeysByDate((SshKey2) lhs, (SshKey2) rhs));
            }
            break;
            case ByName: {

                Collections.sort(loadedIdentities, (lhs, rhs) -> compareIdentitiesByName((Identity) lhs, (Identity) rhs));
                Collections.sort(loadedKeys, (lhs, rhs) -> compareKeysByName((SshKey2) lhs, (SshKey2) rhs));
            }
            break;
            default:
                break;
        }

        buildItemList(loadedIdentities, loadedKeys, loadedMultiKeys);
    }

    private SortOrder getIdentitySortType() {

        // Reads the sort preference directly. A stored name must match a SortOrder constant, since
        // valueOf throws otherwise.
        return SortOrder.valueOf(
                TermiusStorage.getInstance()
                        .getPreferences()
                        .getString(
                                "identity_sort_type",
                                SortController.DEFAULT_SORT_ORDER.name()
                        )
        );
    }

    /**
     * An override may return null to drop the header, because the add methods insert only a
     * non-null header.
     */
    protected IdentityAdapter.ListItem createIdentityHeaderItem() {

        return new IdentityAdapter.ListItem(identityHeaderTitle);
    }

    protected IdentityAdapter.ListItem createKeysHeaderItem() {

        return new IdentityAdapter.ListItem(keysHeaderTitle);
    }

    protected IdentityAdapter.ListItem createMultiKeysHeaderItem() {

        return new IdentityAdapter.ListItem(multiKeysHeaderTitle);
    }

    /**
     * True as soon as one selected row is a shared identity or shared SSH key.
     */
    boolean containsShareableSelection(List positions) {
        for (int i = 0; i < positions.size(); i++) {
            IdentityAdapter.ListItem item = (IdentityAdapter.ListItem) items.get((Integer) positions.get(i));
            if (isShareableItem(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only identities and type 1 keys can count as shared; biometric keys, multikeys and headers
     * give false.
     */
    boolean isShareableItem(IdentityAdapter.ListItem item) {
        switch (item.getViewType()) {
            case 0:
                return item.identity.isShared();
            case 1:
                return item.sshKey.isShared();
            default:
                return false;
        }
    }

    /**
     * Tolerates a menu without a delete item.
     */
    void setDeleteVisible(Menu menu, boolean visible) {
        MenuItem deleteItem = menu.findItem(R.id.delete);
        if (deleteItem != null) {
            deleteItem.setVisible(visible);
        }
    }

    /**
     * All three sources load before refreshFilteredItems, which rebuilds items from them. The
     * adapter null check covers event-driven reloads before the view exists.
     */
    public void reloadItems() {
        loadIdentities();
        loadKeys();
        loadMultiKeys();
        refreshFilteredItems(searchQuery);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    protected void loadIdentities() {
        identities.clear();

        List rawIdentities = App.getInstance()
                .getIdentityRepository()
                .getIdentities();


        // A locked vault keeps every identity; otherwise the vault filter applies.
        List loadedIdentities = isLockedVault() ?
                new ArrayList(rawIdentities) :
                filterEntityHelper.filterIdentities(rawIdentities);

        identities.addAll(loadedIdentities);
    }

    protected boolean isLockedVault() {
        return false;
    }

    protected void loadKeys() {
        keys.clear();

        List sshKeyItems = App.getInstance()
                .getSshKeyDBAdapter()
                .getStorageKeysItemListView();


        // Picker mode skips the vault filter for keys.
        List loadedKeys =
                isKeyPickerMode()
                        ? new ArrayList(sshKeyItems)
                        : filterEntityHelper.filterSshKeys(sshKeyItems);

        keys.addAll(loadedKeys);


        SshCertificateDBAdapter certificatesDBAdapter =
                App.getInstance().getSshCertificateDBAdapter();


        // Sets each key's certificate flag with one query per key, so the cost grows with the key
        // count.
        for (Object keyObject : keys) {
            SshKey2 sshKey = (SshKey2) keyObject;
            int keyId = sshKey.getId();
            List certificates =
                    certificatesDBAdapter.getCertificatesBySshKeyId(keyId);

            boolean isMapped = !certificates.isEmpty();
            sshKey.setHasCertificate(isMapped);
        }
    }

    protected void loadMultiKeys() {
        multiKeyItems.clear();
        // Null data becomes an empty string, which skips loading. The bytes are decoded with the
        // platform's default charset. The field is replaced by the filter's result rather than
        // refilled.
        byte[] bytes = TermiusStorage.getInstance().getMultiKeysData();
        String json = new String(bytes != null ? bytes : new byte[0]);
        List baseItems = new ArrayList();
        if (!TextUtils.isEmpty(json)) {
            baseItems.addAll(App.getInstance().getMultiKeyDBAdapter().getItemsForBaseAdapter(json));
        }

        multiKeyItems = filterEntityHelper.filterMultiKeys(baseItems);
    }

    /**
     * Multikeys go first, then identities, then keys, each group with its header only when it is
     * non-empty.
     */
    protected void buildItemList(List loadedIdentities, List loadedKeys, List loadedMultiKeys) {
        // item's order is important
        addMultiKeys(loadedMultiKeys);
        addIdentities(loadedIdentities);
        addKeys(loadedKeys);
    }

    private void refreshFilteredItems(String query) {

        // The query and every matched field are lowercased with Locale.ENGLISH, so matching does
        // not vary with the device locale. The empty view gets the original query for its hint.
        String lowerQuery = query.toLowerCase(Locale.ENGLISH);

        List filteredIdentities = filterIdentities(lowerQuery);
        List filteredKeys = filterKeys(lowerQuery);
        List filteredMultiKeys = filterMultiKeys(lowerQuery);

        setSortMenuOrder(filteredIdentities, filteredKeys, filteredMultiKeys);

        emptyViewController.updateVisibility(items.size() == 0, false, query);
    }

    /**
     * An identity matches when its title or username contains any token, and each identity is
     * added at most once. Example: "prod admin" keeps identities containing either word. A query
     * starting with whitespace yields an empty first token, which matches every identity with a
     * non-null title or username.
     */
    protected List filterIdentities(String query) {
        List filteredIdentities = new ArrayList(identities.size());
        if (query.isEmpty()) {

            filteredIdentities.addAll(identities);
        } else {

            String[] tokens = query.split("\\s+");
            for (String token : tokens) {
                for (Identity identity : (List<Identity>) identities) {
                    String title = identity.getTitle();
                    String username = identity.getUsername();
                    boolean titleMatches = title != null && title.toLowerCase(Locale.ENGLISH).contains(token);
                    boolean usernameMatches = username != null && username.toLowerCase(Locale.ENGLISH).contains(token);
                    if ((titleMatches || usernameMatches) && !filteredIdentities.contains(identity)) {

                        filteredIdentities.add(identity);
                    }
                }
            }
        }
        return filteredIdentities;
    }

    /**
     * Keys match on label alone; a key with a null label never matches a non-empty query.
     */
    protected List filterKeys(String query) {
        List filteredKeys = new ArrayList(keys.size());
        if (query.isEmpty()) {

            filteredKeys.addAll(keys);
        } else {

            String[] tokens = query.split("\\s+");
            for (String token : tokens) {
                for (SshKey2 sshKey : (List<SshKey2>) keys) {
                    String label = sshKey.getLabel();
                    if (label != null && label.toLowerCase(Locale.ENGLISH).contains(token)
                            && !filteredKeys.contains(sshKey)) {

                        filteredKeys.add(sshKey);
                    }
                }
            }
        }
        return filteredKeys;
    }

    /**
     * Multikeys have no label to search, so each token is matched against the footer text
     * formatted with the item's key count, including the digits of that count.
     */
    protected List filterMultiKeys(String query) {
        List filteredMultiKeys = new ArrayList(multiKeyItems.size());

        if (TextUtils.isEmpty(query)) {

            filteredMultiKeys.addAll(multiKeyItems);  // копируем все
        } else {

            String footerFormat = getString(R.string.ssh_multikey_footer);
            String[] tokens = query.split("\\s+");

            for (String token : tokens) {
                for (MultiKeyItem item : (List<MultiKeyItem>) multiKeyItems) {

                    String footerText = String.format(footerFormat, item.getKeysCount());
                    String lower = footerText.toLowerCase(Locale.ENGLISH);

                    if (lower.contains(token) && !filteredMultiKeys.contains(item)) {
                        filteredMultiKeys.add(item);
                    }
                }
            }
        }

        return filteredMultiKeys;
    }

    /**
     * Replaces the content frame with a new identity editor and adds the change to the back stack.
     * The lock flag and vault are passed as arguments, and a null currentEncryptedWith becomes -1
     * and stays so. Returns the id that commit gives.
     */
    protected int openNewIdentityFragment() {
        Fragment fragment = new IdentityEditorFragment();
        Bundle args = new Bundle();

        args.putBoolean("bundle_vault_should_be_locked", isLockedVault());
        if (currentEncryptedWith == null) {

            currentEncryptedWith = -1L;
        }

        args.putLong("bundle_encrypted_with_value_to_be_locked", currentEncryptedWith);

        fragment.setArguments(args);

        FragmentManager manager = getFragmentManager();
        return manager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    /**
     * The header is added before the first identity and then dropped, so an empty list adds
     * nothing.
     */
    protected void addIdentities(List loadedIdentities) {
        IdentityAdapter.ListItem header = createIdentityHeaderItem();
        for (Identity identity : (List<Identity>) loadedIdentities) {
            if (header != null) {
                items.add(header);
                header = null;
            }

            items.add(new IdentityAdapter.ListItem(identity));
        }
    }

    protected void addKeys(List loadedKeys) {
        IdentityAdapter.ListItem header = createKeysHeaderItem();
        for (SshKey2 key : (List<SshKey2>) loadedKeys) {
            if (header != null) {
                items.add(header);
                header = null;
            }

            items.add(new IdentityAdapter.ListItem(key));
        }
    }

    /**
     * Same pattern as addIdentities; these rows render with view type 2.
     */
    protected void addMultiKeys(List loadedMultiKeys) {

        IdentityAdapter.ListItem header = createMultiKeysHeaderItem();
        for (MultiKeyItem key : (List<MultiKeyItem>) loadedMultiKeys) {
            if (header != null) {
                items.add(header);
                header = null;
            }
            items.add(new IdentityAdapter.ListItem(key));
        }
    }

    /**
     * requireActivity and requireView throw once the view is gone, so these must run while it
     * exists.
     */
    private void showExportFailed() {
        SnackbarHelper
                .make(requireActivity(), requireView(), getString(R.string.toast_export_failed), Snackbar.LENGTH_SHORT)
                .show();
    }

    private void showExportSucceeded() {
        SnackbarHelper
                .make(requireActivity(), requireView(), getString(R.string.toast_export_sucsses), Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Shown when public-key derivation produces nothing.
     */
    private void showUnknownKeyFormatError() {
        new MaterialAlertDialogBuilder(getActivity())
                .setMessage(R.string.unable_to_share_public_key_of_unknown_key_format)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Unshared keys are always allowed; a shared key is allowed only for a user who can manage
     * shared items.
     */
    private boolean isPublicKeyShareAllowed(boolean isShared) {
        boolean canManageShared = TermiusStorage.getInstance().canManageSharedItems();
        return isShared ? canManageShared : true;
    }
}
