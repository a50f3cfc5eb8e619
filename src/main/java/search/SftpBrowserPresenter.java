/*
 * Loads the pane's choices on a background thread and reports them to the View on the main thread.
 * refresh lists the fixed entries and the filtered SFTP hosts, openItem narrows the list to one
 * group, and openHost reloads a single host by id. The items list mirrors whatever the View was
 * last given, so click positions from the View index into it. It is replaced only inside
 * main-thread posts.
 */
package search;

import android.os.Handler;
import android.os.Looper;

import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.sftp.PathIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sharing.HostItem;
import app.sharing.HostListItem;
import app.sharing.LocalStorageItem;
import app.sharing.NewHostItem;
import app.sharing.S3Item;
import filter.FilterEntityHelper;
import repository.ConnectionRepository;
import repository.HostRepository;
import repository.SftpRepository;

/**
 * The host list of a pane that has no host yet: local storage, Amazon S3, a new host, then the
 * vault's SSH hosts. Loads off the main thread and answers the view on it.
 */
public class SftpBrowserPresenter {

    public interface View extends PathIndicator.OnDirectoryChosenListener {
        void onFilteredResults(ArrayList cardDataArrayList, Long selectedTabId);

        void onResultsLoaded(ArrayList cardDataArrayList);

        void onHostSelected(Host host);

        /** A long press on a host: edit it. */
        void onHostItemClicked(HostListItem item);

        void onSidebarItemSelected(HostListItem item);
    }

    /**
     * The executor is static, so every presenter shares one daemon thread. Loads from all
     * instances run one at a time, in the order they were submitted, and never keep the process
     * alive.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sftp-hosts");
        thread.setDaemon(true);
        return thread;
    });

    private final HostRepository hostRepository;
    private final SftpRepository sftpRepository;
    private final ConnectionRepository connectionRepository;
    private final FilterEntityHelper filterEntityHelper;
    private final View view;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<HostListItem> items = new ArrayList<>();

    public SftpBrowserPresenter(HostRepository hostRepository, SftpRepository sftpRepository,
                                ConnectionRepository connectionRepository, FilterEntityHelper filterEntityHelper,
                                View view) {
        this.hostRepository = hostRepository;
        this.sftpRepository = sftpRepository;
        this.connectionRepository = connectionRepository;
        this.filterEntityHelper = filterEntityHelper;
        this.view = view;
    }

    public void refresh() {
        LOADER.execute(() -> {
            ArrayList<HostListItem> loaded = new ArrayList<>();
            loaded.add(new LocalStorageItem("Local storage"));
            loaded.add(new S3Item("Amazon S3"));
            loaded.add(new NewHostItem("New host"));
            // The three fixed entries always take positions 0 to 2, so the first host is at
            // position 3.
            for (Host host : filterEntityHelper.filterHosts(sftpRepository.getSftpHosts())) {
                loaded.add(new HostItem(host));
            }
            mainThread.post(() -> {
                // Items are swapped before the view is told, so a click on the new list finds the
                // matching entry.
                items.clear();
                items.addAll(loaded);
                view.onResultsLoaded(loaded);
            });
        });
    }

    public void onItemClicked(int position) {
        // A position past the end of the current list throws IndexOutOfBoundsException.
        HostListItem item = items.get(position);
        if (item instanceof HostItem) {
            // Only the id is used; the host is read again on the loader thread instead of the
            // cached one being passed on.
            openHost(((HostItem) item).getHost().getId());
        } else {
            view.onSidebarItemSelected(item);
        }
    }

    public void onItemLongClicked(int position) {
        view.onHostItemClicked(items.get(position));
    }

    /** Shows only the hosts of the group with this id ("all" is -1). */
    public void openItem(long id) {
        LOADER.execute(() -> {
            ArrayList<HostListItem> filtered = new ArrayList<>();
            for (Host host : filterEntityHelper.filterHosts(sftpRepository.getSftpHosts())) {
                // With a group id, hosts without a group never match; only -1 lists them. The
                // fixed entries are left out, so after this call positions count from the first
                // host.
                if (id == -1 || (host.getGroup() != null && host.getGroup().getIdInDatabase() == id)) {
                    filtered.add(new HostItem(host));
                }
            }
            mainThread.post(() -> {
                items.clear();
                items.addAll(filtered);
                view.onFilteredResults(filtered, id);
            });
        });
    }

    public void openHost(long id) {
        LOADER.execute(() -> {
            Host host = hostRepository.findHostById(id);
            // A host that is gone or deleted by now comes back null, and then nothing is reported.
            if (host != null) {
                mainThread.post(() -> view.onHostSelected(host));
            }
        });
    }
}
