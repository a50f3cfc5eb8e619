/*
 * Shows snippet packages and snippets as one flat list in a RecyclerView and hands clicks to
 * subclasses by row position. BaseListLoader reads every undeleted package and snippet in the
 * background; onLoadFinished sorts them into the packages and snippets lists, and showRows
 * rebuilds the flat rows from those two lists and the opened package id. showPackage only records
 * which package is open, so the rows change on the next showRows, reached through loadSnippets or
 * a finished load. The fragment stays registered on the event bus from onCreate to onDestroy.
 */
package shared;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.models.PackageItem;
import com.server.auditor.ssh.client.models.SnippetItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.sharing.ConnectionItem;
import core.App;

/**
 * A list of snippet packages and snippets, read by a loader: the packages first, the snippets of
 * the opened package under its row, then the snippets in no package.
 */
public abstract class BaseListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Object>> {

    private static final int LOADER_ID = 3;

    protected RecyclerView recyclerView;
    /** The package the user opened last (null: none). */
    protected Long packageId;

    private final List<PackageItem> packages = new ArrayList<>();
    private final List<SnippetItem> snippets = new ArrayList<>();
    /**
     * packages and snippets hold the last load; rows is the display order built from them, and
     * every adapter position indexes rows.
     */
    private final List<Object> rows = new ArrayList<>();
    private Long openedPackageId;
    /**
     * Set by a finished load so later resumes skip loading; setLoaded(false) makes the next
     * onResume reload.
     */
    private boolean loaded;

    public abstract void onItemClick(int position, ConnectionItem item);

    public abstract boolean onItemLongClick(int position, Point clickLocation, ConnectionItem item);

    public abstract boolean onItemSelect(int position, ConnectionItem item);

    public abstract boolean isItemSelectable(int position);

    /** Whether an empty list shows an empty state. */
    protected abstract boolean isEmptyStateEnabled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only while its view is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list view is made in code; onSetupAdapter must come after it, because it sets the
        // layout manager and adapter on this view.
        recyclerView = new RecyclerView(inflater.getContext());
        onSetupAdapter();
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always loads; later resumes load again only when loaded was cleared.
        if (!isLoaded()) {
            startLoader();
        }
    }

    protected void onSetupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RowsAdapter());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Reads the list anew. */
    protected void startLoader() {
        // restartLoader drops any earlier load under this id and starts a new one, so the data is
        // read afresh.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Object>> loader, List<Object> data) {
        packages.clear();
        snippets.clear();
        // Anything that is not a PackageItem is cast to SnippetItem; the loader only produces
        // these two types.
        for (Object item : data) {
            if (item instanceof PackageItem) {
                packages.add((PackageItem) item);
            } else {
                snippets.add((SnippetItem) item);
            }
        }
        loaded = true;
        showRows();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Object>> loader) {
    }

    /** The snippet of a row; null for a package row. */
    protected SnippetItem getSnippetItem(int position) {
        Object row = rows.get(position);
        return row instanceof SnippetItem ? (SnippetItem) row : null;
    }

    /** The package of a row; null for a snippet row. */
    protected PackageItem getPackageItem(int position) {
        Object row = rows.get(position);
        return row instanceof PackageItem ? (PackageItem) row : null;
    }

    /** Opens a package in place: its snippets are listed under its row. */
    protected void showPackage(long id) {
        // Only one id is kept, so opening a package closes the one opened before; the rows stay as
        // they are until showRows runs again.
        openedPackageId = id;
    }

    /** Lists the package's snippets: as last loaded, or read again from the database unless useCache. */
    protected void loadSnippets(long id, boolean useCache) {
        if (!useCache) {
            // The package's old entries are removed first so re-reading does not list its snippets
            // twice.
            snippets.removeIf(snippet -> Objects.equals(snippet.getPackageId(), id));
            for (SnippetDBModel model : App.getInstance().getSnippetsDbAdapter().getItemsOfPackage(id)) {
                snippets.add(new SnippetItem(model));
            }
        }
        showRows();
    }

    private void showRows() {
        rows.clear();
        for (PackageItem pack : packages) {
            rows.add(pack);
            // Order example: packages P1 and P2 with P2 opened, snippet s1 in P2 and s2 in none
            // give rows P1, P2, s1, s2.
            if (Objects.equals(openedPackageId, pack.getId())) {
                addSnippets(pack.getId());
            }
        }
        // Snippets with a null package id always come last, whether or not a package is open.
        addSnippets(null);
        // The adapter reads rows directly, so the whole list is redrawn after every rebuild.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void addSnippets(Long id) {
        for (SnippetItem snippet : snippets) {
            if (Objects.equals(snippet.getPackageId(), id)) {
                rows.add(snippet);
            }
        }
    }

    private class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(v -> {
                // The position is read at click time rather than bind time, so it still matches
                // rows after the list changed.
                int position = holder.getBindingAdapterPosition();
                // No ConnectionItem is passed; subclasses look the row up by position through
                // getSnippetItem or getPackageItem.
                if (isItemSelectable(position)) {
                    onItemSelect(position, null);
                } else {
                    onItemClick(position, null);
                }
            });
            // The result of onItemLongClick tells the view whether the long click was consumed.
            view.setOnLongClickListener(v -> onItemLongClick(holder.getBindingAdapterPosition(), null, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            String title = row instanceof PackageItem ? ((PackageItem) row).getTitle() : ((SnippetItem) row).getTitle();
            // A snippet saved without a name shows its script.
            ((TextView) holder.itemView).setText((title == null || title.isEmpty()) && row instanceof SnippetItem ? ((SnippetItem) row).getScript() : title);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /** Reads the packages and the snippets, deleted ones left out; a started load gives the last result again if shouldUseCache. */
    public static class BaseListLoader extends AsyncTaskLoader<List<Object>> {

        /**
         * The last delivered list, so a later start of this loader can hand it back without
         * reading the database.
         */
        private List<Object> result;

        public BaseListLoader(Context context) {
            super(context);
        }

        protected boolean shouldUseCache() {
            return result != null;
        }

        @Override
        protected void onStartLoading() {
            // The first start reads in the background; later starts, such as the fragment coming
            // back, get the cached list at once. Overriding shouldUseCache can force a read.
            if (shouldUseCache()) {
                deliverResult(result);
            } else {
                forceLoad();
            }
        }

        @Override
        public List<Object> loadInBackground() {
            List<Object> items = new ArrayList<>();
            // Packages go before snippets; onLoadFinished sorts by type, not by this order.
            for (SnippetPackageDBModel model : App.getInstance().getSnippetPackageDBAdapter().getItemListWhichNotDeleted()) {
                items.add(new PackageItem(model));
            }
            for (SnippetDBModel model : App.getInstance().getSnippetsDbAdapter().getItemListWhichNotDeleted()) {
                items.add(new SnippetItem(model));
            }
            return items;
        }

        @Override
        public void deliverResult(List<Object> data) {
            // Cached here so both fresh and cached deliveries update result.
            result = data;
            super.deliverResult(data);
        }
    }
}
