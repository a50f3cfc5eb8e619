/*
 * Loads a session's command history on a background thread through AsyncTaskLoader, turning each
 * command into a snippet item so it can be shown like a snippet.
 */
package app.snippets.ui;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;

/** Reads a session's command history as snippet items: each command is its own title and script. */
class CommandsLoader extends AsyncTaskLoader<List<SnippetItem>> {

    private final CommandHistoryFragment.CommandsSource source;

    CommandsLoader(Context context, CommandHistoryFragment.CommandsSource source) {
        super(context);
        this.source = source;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<SnippetItem> loadInBackground() {
        List<SnippetItem> items = new ArrayList<>();
        List commands = source.getCommands();
        // A null history gives an empty list; each element must be a String, or the cast throws.
        if (commands != null) {
            for (Object command : commands) {
                items.add(new SnippetItem(new SnippetDBModel((String) command, (String) command)));
            }
        }
        return items;
    }
}
