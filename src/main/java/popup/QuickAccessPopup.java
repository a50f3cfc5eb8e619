/*
 * Holds the activity, anchor view, click listener and SFTP repository given at construction, plus
 * the selected entry id. setSelectedId replaces that id, and because the id is a boxed Long it may
 * also be set to null.
 */
package popup;

import android.app.Activity;
import android.view.View;

import repository.SftpRepository;

/**
 * The quick-access list of an SFTP pane: its recent hosts and groups, anchored under the pane's
 * header. Remembers which entry is selected (-1 = all).
 */
public class QuickAccessPopup {

    private final Activity activity;
    private final View anchor;
    private final View.OnClickListener clickListener;
    private final SftpRepository sftpRepository;
    private Long selectedId = -1L;

    public QuickAccessPopup(Activity activity, View anchor, View.OnClickListener clickListener,
                            SftpRepository sftpRepository) {
        this.activity = activity;
        this.anchor = anchor;
        this.clickListener = clickListener;
        this.sftpRepository = sftpRepository;
    }

    public void setSelectedId(Long selectedId) {
        this.selectedId = selectedId;
    }
}
