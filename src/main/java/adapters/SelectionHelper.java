/*
 * Wires the file pane's toolbar buttons to the browser's listener and shows how many rows are
 * selected. The path the new-folder button sends and the show/hide mode it toggles are held here;
 * the browser keeps the path current through setPath or updateHistory. The selected count comes
 * from the attached adapter when there is one, else from the last setSelectedCount.
 */
package adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.sftp.FileActionListener;
import com.server.auditor.ssh.client.sftp.SftpSession;

import hostinfo.HostInfoController;
import listing.ShowHiddenMode;

/**
 * The file pane's toolbar: new folder, show/hide hidden files, and the count of selected rows.
 * Its buttons go to the browser's {@link FileActionListener}.
 */
public class SelectionHelper {

    private final Activity activity;
    private final HostInfoController hostInfoController;
    private final FileActionListener listener;
    private final TextView selectedCountView;
    private final TextView showHiddenView;
    private SftpSession sftpSession;
    private SftpFileListAdapter adapter;
    private String path = "";
    private String homePath;
    private int selectedCount;
    /**
     * The first tap on the show-hidden button therefore reports Abc_hide, the next Abc_show.
     */
    private ShowHiddenMode showHiddenMode = ShowHiddenMode.Abc_show;

    public SelectionHelper(Activity activity, ViewGroup container, HostInfoController hostInfoController,
                           FileActionListener listener, SftpSession sftpSession) {
        this.activity = activity;
        this.hostInfoController = hostInfoController;
        this.listener = listener;
        this.sftpSession = sftpSession;
        selectedCountView = container.findViewById(R.id.sftp_selected_count);
        showHiddenView = container.findViewById(R.id.sftp_show_hidden);
        // path is read at tap time, so the folder sent is the one last set, not the one at
        // construction.
        container.findViewById(R.id.sftp_new_folder).setOnClickListener(v -> listener.onCreateFolderRequested(path));
        showHiddenView.setOnClickListener(v -> {
            showHiddenMode = showHiddenMode == ShowHiddenMode.Abc_show ? ShowHiddenMode.Abc_hide : ShowHiddenMode.Abc_show;
            listener.onShowModeChanged(showHiddenMode);
        });
    }

    public void attachAdapter(SftpFileListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSftpSession(SftpSession sftpSession) {
        this.sftpSession = sftpSession;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The folder the pane shows and the session's home folder. */
    public void updateHistory(String currentPath, String homePath) {
        this.path = currentPath;
        this.homePath = homePath;
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
        refreshView();
    }

    public void refreshView() {
        // An attached adapter wins: with two rows selected in it, setSelectedCount(5) still shows
        // two.
        int count = adapter != null ? adapter.getSelectedCount() : selectedCount;
        // Zero hides the count instead of showing it as zero.
        selectedCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        selectedCountView.setText(activity.getString(R.string.d_selected, count));
    }

    public void reset() {
        // Only hides the view and zeroes the stored count; an attached adapter's selection is
        // untouched, so the next refreshView shows it again if it is non-empty.
        selectedCount = 0;
        selectedCountView.setVisibility(View.GONE);
    }
}
