/*
 * A single callback that receives the SnippetItem chosen in the panel.
 */
package panel;

import com.server.auditor.ssh.client.models.SnippetItem;

/** Hears a snippet or command picked in the side panel, to put it into the terminal. */
public interface SnippetSelectListener {
    void onSnippetSelected(SnippetItem item);
}
