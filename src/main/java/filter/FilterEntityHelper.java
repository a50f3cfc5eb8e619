/*
 * Holds the process-wide set of chosen vault ids and filters identities, keys, hosts and multi-key
 * items against it. Callers reach the single instance through Companion or DEFAULT, toggle vaults
 * with selectVault, and pass each list through its filter method. All filters share isShown, so
 * every list follows the same choice. A registered listener hears the new count after each toggle.
 */
package filter;

import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.room.RoomEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import app.ssh.keygen.MultiKeyItem;
import app.ssh.keygen.SshKey2;

/**
 * The vault filter of the lists, one for the process: the vaults chosen (none chosen shows every
 * vault). An item's vault is its {@code encryptedWith}, or {@link #PERSONAL_VAULT_ID} for none.
 */
public final class FilterEntityHelper {

    /**
     * A negative marker used for items whose encryptedWith is null, so the personal vault can be
     * chosen like any other vault.
     */
    public static final long PERSONAL_VAULT_ID = -1024L;

    /** Told the new count whenever the choice changes. */
    public interface FilterCountListener {
        void onFilterCountChanged(int filterCount);
    }

    /**
     * Gives Java a Kotlin-style companion. The single instance is created together with Companion,
     * so every getInstance call returns that same object.
     */
    public static final class Companion {
        private final FilterEntityHelper instance = new FilterEntityHelper();

        private Companion() {
        }

        public FilterEntityHelper getInstance() {
            return instance;
        }
    }

    public static final Companion Companion = new Companion();

    /** The same instance, as the SFTP browser takes it. */
    public static final Supplier<FilterEntityHelper> DEFAULT = Companion::getInstance;

    /**
     * A LinkedHashSet keeps insertion order, so getSelectedVaults lists vaults in the order they
     * were chosen. Being a set, it holds each vault at most once.
     */
    private final Set<Long> selectedVaults = new LinkedHashSet<>();
    /**
     * Only one listener is kept: setting another replaces it, and setting null stops
     * notifications.
     */
    private FilterCountListener listener;

    private FilterEntityHelper() {
    }

    public void setOnFilterCountChangedListener(FilterCountListener listener) {
        this.listener = listener;
    }

    /** How many vaults are chosen; -1 when none is, so all show. */
    public int getSelectedVaultCount() {
        return selectedVaults.isEmpty() ? -1 : selectedVaults.size();
    }

    public Iterable<RoomEntity> getSelectedVaults() {
        List<RoomEntity> vaults = new ArrayList<>();
        for (Long id : selectedVaults) {
            // Each id becomes a new RoomEntity. The returned list is a fresh one, so changing it
            // does not change the choice.
            vaults.add(new RoomEntity(id));
        }
        return vaults;
    }

    /** Chooses a vault, or takes it out of the choice when it is in. */
    public void selectVault(long vaultId) {
        // remove returns false only when the id was absent, and only then is the id added. For
        // example, starting with nothing chosen, selecting 7 twice first chooses it and then drops
        // it, and the count goes 1, then -1.
        if (!selectedVaults.remove(vaultId)) {
            selectedVaults.add(vaultId);
        }
        if (listener != null) {
            // The listener is told on removals as well as additions.
            listener.onFilterCountChanged(getSelectedVaultCount());
        }
    }

    private boolean isShown(Long encryptedWith) {
        // An empty set shows everything; otherwise a null encryptedWith is looked up as
        // PERSONAL_VAULT_ID. With {5} chosen, an item in vault 5 shows and a personal item does
        // not. With only PERSONAL_VAULT_ID chosen, only personal items show.
        return selectedVaults.isEmpty()
                || selectedVaults.contains(encryptedWith == null ? PERSONAL_VAULT_ID : encryptedWith);
    }

    public List<Identity> filterIdentities(List<Identity> identities) {
        // Builds a new list in input order and leaves the input list unchanged; the other filters
        // do the same.
        List<Identity> shown = new ArrayList<>();
        for (Identity identity : identities) {
            if (isShown(identity.getEncryptedWith())) shown.add(identity);
        }
        return shown;
    }

    public List<SshKey2> filterSshKeys(List<SshKey2> keys) {
        List<SshKey2> shown = new ArrayList<>();
        for (SshKey2 key : keys) {
            if (isShown(key.getEncryptedWith())) shown.add(key);
        }
        return shown;
    }

    /** The hosts of the chosen vaults, by the name shown. */
    public List<Host> filterHosts(List<Host> hosts) {
        List<Host> shown = new ArrayList<>();
        for (Host host : hosts) {
            if (isShown(host.getEncryptedWith())) shown.add(host);
        }
        // List.sort is stable, so hosts whose names match ignoring case keep their input order.
        // For example, "beta", "Alpha" becomes "Alpha", "beta".
        shown.sort(Comparator.comparing(Host::getHeaderText, String.CASE_INSENSITIVE_ORDER));
        return shown;
    }

    public List<MultiKeyItem> filterMultiKeys(List<MultiKeyItem> multiKeys) {
        List<MultiKeyItem> shown = new ArrayList<>();
        for (MultiKeyItem multiKey : multiKeys) {
            if (isShown(multiKey.getEncryptedWith())) shown.add(multiKey);
        }
        return shown;
    }
}
