/*
 * Wraps the saved snippet in an immutable event object; subscribers read it through getSnippet.
 */
package shared;

import com.server.auditor.ssh.client.models.SnippetItem;

/** Posted on the event bus when a snippet was saved. */
public class SnippetSavedEvent {

    private final SnippetItem snippet;

    public SnippetSavedEvent(SnippetItem snippet) {
        this.snippet = snippet;
    }

    public SnippetItem getSnippet() {
        return snippet;
    }
}
