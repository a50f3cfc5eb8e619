/*
 * Runs a snippet on a set of terminal sessions and shows progress until each one finishes.
 * newInstance passes ids of sessions that are already open, and loadActiveConnections types the
 * script into them. newInstanceForRunning passes host ids instead; startRunning queues them and
 * opens one session at a time, and each start callback records the session and starts the next
 * host. Completion is checked by checkSessionStates from onSessionClosed and, when add_extension
 * is set, from a 500 ms Handler poll that runs between onResume and onPause. sessionIds,
 * completedIds and connections are shared by all of these paths, and updateFinishedState reports
 * the end of the run.
 */
package snippet.ui;

import core.App;

import android.content.Context;
import android.graphics.Point;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;

import app.navigation.NavigationVisibilityEvent;

import app.sharing.SelectableItem;

import org.greenrobot.eventbus.EventBus;

import session.SnippetExecutionResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import listeners.SessionStartedCallback;

import session.TerminalSession;

public class SnippetExecutionFragment extends TerminalsListFragment {

    /**
     * Host ids still to open. The head is the host whose session is currently starting; it is
     * removed only when its session-started callback arrives.
     */
    private List<Integer> pendingHostIds = new ArrayList<>();
    /**
     * Every session belonging to this run, in the order started or loaded; completedIds holds the
     * ones already finished and is compared against it for progress.
     */
    private List<Integer> sessionIds = new ArrayList<>();
    private List<Integer> completedIds = new ArrayList<>();
    /**
     * Backing list returned by getItems, so it is the list the adapter shows.
     */
    private List<ActiveConnection> connections = new ArrayList<>();
    private Runnable statusPoller;
    private final Handler handler = new Handler();
    /**
     * Its size is the "of N" total in the summary; it stays empty when existing sessions were
     * passed instead of hosts.
     */
    private ArrayList runningHosts;
    private View doneButton;
    private long startTime;
    private TextView summaryText;
    private ViewSwitcher buttonsSwitcher;
    private Ringtone ringtone;
    private SnippetItem snippet;
    /**
     * Set by cancelExecution; any session that finishes starting after this is disconnected at
     * once in addHostSession.
     */
    private boolean cancelled;
    /** One callback for all of this run's sessions, so the connection queue knows them as one run. */
    private final SessionStartedCallback hostSessionStarted = this::addHostSession;

    public static SnippetExecutionFragment newInstance(SnippetItem item, ArrayList sessionIds) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("active_connections", sessionIds);
        args.putParcelable("snippet_item", item);
        SnippetExecutionFragment fragment = new SnippetExecutionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With addExtension, " ; exit" is appended to each host's script, the summary line stays
     * visible and status polling runs.
     */
    public static SnippetExecutionFragment newInstanceForRunning(SnippetItem item, boolean addExtension, ArrayList hostIds) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("running_hosts", hostIds);
        args.putParcelable("snippet_item", item);
        args.putBoolean("add_extension", addExtension);
        SnippetExecutionFragment fragment = new SnippetExecutionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        // Without add_extension there is no polling, and completion is noticed only through
        // onSessionClosed.
        if (args == null || !args.getBoolean("add_extension", false)) {
            return;
        }
        startStatusPolling();
    }

    @Override
    public void onPause() {
        // Polling stops while paused; onResume starts a fresh poller, and startStatusPolling
        // cancels any leftover one first.
        final Runnable poller = statusPoller;
        if (poller != null) {
            handler.removeCallbacks(poller);
            statusPoller = null;
        }
        super.onPause();
    }

    @Override
    public void onSessionClosed(int i) {
        super.onSessionClosed(i);
        // Reports errors when checkSessionStates finds a failure. Removing the poller once
        // everything is finished keeps a queued pollStatus from running again.
        if (!this.updateFinishedState(!this.checkSessionStates())) {
            return;
        }
        this.cancelStatusPolling();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // snippet is read in onCreateView, which runs before this, so it is set whenever
        // snippet_item was supplied.
        if(this.snippet != null) {
            ActionBar actionBar = ((AppCompatActivity)this.getActivity()).getSupportActionBar();
            this.recyclerView.post(() -> SnippetExecutionFragment.setRunningTitle(actionBar));
        }

        Bundle args = this.getArguments();
        if(args != null && args.containsKey("running_hosts")) {
            this.runningHosts = args.getIntegerArrayList("running_hosts");
            // A null list is replaced with an empty one so that the summary's size() call always
            // has a list.
            if(this.runningHosts == null) {
                this.runningHosts = new ArrayList();
            }

            this.startRunning(this.runningHosts);
        }
        else {
            this.runningHosts = new ArrayList();
            // loadActiveConnections dereferences snippet, so this branch needs snippet_item to
            // have been supplied.
            this.loadActiveConnections();
        }
    }

    @Override
    protected List getItems() {
        return this.connections;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.close_all_connections);
        if(item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.serial_connect);
        if(item != null) {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.serial_connect_promo);
        if(item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any item the superclass doesn't handle, including home/up, is routed to handleBack, and
        // the selection is always reported as consumed.
        if(super.onOptionsItemSelected(menuItem)) {
            return true;
        }

        handleBack();
        return true;
    }

    @Override
    public boolean onItemLongPress(int i, Point point, SelectableItem item) {
        return false;
    }

    @Override
    public void onItemClick(int i, SelectableItem item) {
        // The connection id is used as the session id. Taps on finished sessions are ignored, and
        // a terminal opens only while the session still exists.
        if(!this.completedIds.contains((int) ((ConnectionsAdapter.ConnectionItem)this.connectionItems.get(i)).connection.getId())) {
            int j = (int) ((ConnectionsAdapter.ConnectionItem)this.connectionItems.get(i)).connection.getId();
            if(SessionManager.getInstance().getTerminalSession(j) != null) {
                TerminalConnectionManager.openActiveTerminalSession(this.getContext(), j);
            }
        }
    }

    @Override
    public boolean onItemSelectionStart(int i, SelectableItem item) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        NavigationVisibilityEvent event = new NavigationVisibilityEvent(false);
        EventBus.getDefault().post(event);
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // 8 is View.GONE.
        view.findViewById(R.id.quick_connect_cli_layout).setVisibility(8);
        int spaceLeftRight = ((int)this.getResources().getDimension(R.dimen.recycler_snippets_padding_right_left));
        int spaceTopBottom = ((int)this.getResources().getDimension(R.dimen.recycler_padding_top));
        int spaceBottom = ((int)this.getResources().getDimension(R.dimen.recycler_padding_top));
        Bundle args = getArguments();
        boolean extension = args != null && args.getBoolean("add_extension", false);
        // The top and the bottom padding both come from recycler_padding_top.
        this.recyclerView.setPadding(spaceLeftRight, spaceBottom, spaceLeftRight, spaceTopBottom);
        this.adapter.setAddExtension(extension);
        if(this.getArguments().containsKey("snippet_item")) {
            this.snippet = (SnippetItem)this.getArguments().getParcelable("snippet_item");
            this.inflateActionPanel(layoutInflater, (ViewGroup)view.findViewById(R.id.terminals_container_bottom_panel));
            if(!extension) {
                this.summaryText.setVisibility(8);
            }
        }

        return view;
    }

    @Override
    protected ConnectionsAdapter createAdapter() {
        return super.createAdapter();
    }

    @Override
    protected void clearSelection() {
        super.clearSelection();
        selectionTracker.clear();
    }

    private void startSnippetSession(Host host, SessionStartedCallback sessionType) {
        // The " ; exit" suffix is set on a new SnippetItem, so the field's script keeps its
        // original text for titles and later hosts.
        SnippetItem snippet = new SnippetItem(this.snippet);
        Bundle args = this.getArguments();
        if(args != null && args.getBoolean("add_extension", false)) {
            // The ';' runs exit whatever the script's status, so the remote shell ends after the
            // script has run.
            snippet.setScript(snippet.getScript() + " ; exit");
        }

        host.getSafeSshProperties().setStartupSnippet(snippet);
        host.getSafeSshProperties().setNeedShowTerminal(false);
        TerminalConnectionManager.startSnippetTerminalSession(host, sessionType, true);
    }

    private void playSound(String uri) {
        // Stopping the previous sound keeps two sounds from overlapping.
        if(this.ringtone != null && this.ringtone.isPlaying()) {
            this.ringtone.stop();
        }

        Uri ringtoneUri = Uri.parse(("android.resource://" + this.getActivity().getPackageName()) + uri);
        this.ringtone = RingtoneManager.getRingtone(this.getActivity(), ringtoneUri);
        if(this.ringtone != null) {
            this.ringtone.play();
        }
    }

    private void cancelStatusPolling() {
        final Runnable poller = this.statusPoller;
        if(poller != null) {
            this.handler.removeCallbacks(poller);
            this.statusPoller = null;
        }
    }

    private void addHostSession(int sessionId) {
        if(this.cancelled) {
            SessionManager.getInstance().disconnectTerminalSession(sessionId);
            return;
        }
        // The session is recorded before the head host is dropped and the next host is started, so
        // hosts open strictly one after another.
        this.sessionIds.add(sessionId);
        this.connections.add(SessionManager.getInstance().getActiveConnection(sessionId));
        this.refreshConnections();
        // remove(int) removes by index here, dropping the head host whose session just started.
        this.pendingHostIds.remove(0);
        this.startNextHost();
    }

    private void cancelExecution() {
        // Disconnects only the sessions that are unfinished and still exist.
        for(Object obj : this.sessionIds) {
            if(this.completedIds.contains(obj) || SessionManager.getInstance().getTerminalSession(((int)obj)) == null) {
                continue;
            }

            SessionManager.getInstance().disconnectTerminalSession(((int)obj));
        }

        this.cancelled = true;
        // Clearing the queue stops startNextHost from opening any further host.
        this.pendingHostIds.clear();
        // Its return value is ignored; the call is made so that any sessions that already ended
        // are marked completed and the summary is updated before the final state is shown.
        this.checkSessionStates();
        // Passing true plays the error sound even when every session succeeded.
        if(this.updateFinishedState(true)) {
            this.cancelStatusPolling();
        }

        if(this.snippet != null) {
            String title = this.snippet.getTitle();
            if(TextUtils.isEmpty(((CharSequence)title))) {
                title = this.snippet.getScript();
            }

            ActionBar actionBar = ((AppCompatActivity)this.getActivity()).getSupportActionBar();
            if(actionBar != null) {
                actionBar.setTitle(String.format(Locale.ENGLISH, "\'%s\' cancelled", title));
            }
        }

        // The activity is closed whatever the state above ended as.
        this.finishActivity(null);
    }

    private void startRunning(List hosts) {
        this.startTime = Calendar.getInstance().getTimeInMillis();
        this.playSound("/raw/trigger_snippet_run");
        this.pendingHostIds.addAll(hosts);
        this.startNextHost();
    }

    // The success sound is only played for runs that lasted at least 15 seconds.
    private boolean isSlowExecution() {
        // For example, a start at 10,000 ms gives 14,999 ms at time 24,999, which is not slow; at
        // time 25,000 it is slow.
        return Calendar.getInstance().getTimeInMillis() - this.startTime >= 15000;
    }

    private void finishActivity(View theView) {
        // Does nothing when the fragment is detached.
        if(this.getActivity() == null) {
            return;
        }

        this.getActivity().finish();
    }

    private void inflateActionPanel(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View panel = layoutInflater.inflate(R.layout.snippet_processing_action_panel, viewGroup, true);
        this.summaryText = ((TextView)panel.findViewById(R.id.snippet_summary_status));
        this.buttonsSwitcher = ((ViewSwitcher)panel.findViewById(R.id.buttons_switcher));
        // Cancel opens a confirmation dialog instead of stopping the run directly.
        panel.findViewById(R.id.cancel_snippet_execution).setOnClickListener(v -> this.showCancelDialog(v));
        this.doneButton = panel.findViewById(R.id.done_snippet_execution);
        this.doneButton.setOnClickListener(v -> this.finishActivity(v));
    }

    private void showCancelDialog(View theView) {
        Context context = this.getContext();
        if(context == null) {
            return;
        }

        // The dialog reports the chosen action as an int to onCancelMenuChoice.
        CancelSnippetDialog dialog = new CancelSnippetDialog(context, action -> this.onCancelMenuChoice(theView, action));

        dialog.show();
    }

    private static void setRunningTitle(ActionBar actionBar) {
        if(actionBar == null) {
            return;
        }

        actionBar.setTitle(R.string.snippet_status_running_snippet);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
    }

    private void onCancelMenuChoice(View theView, int action) {
        // 0 leaves the activity and leaves the sessions running; 1 disconnects the unfinished
        // sessions and then leaves. Any other value is ignored.
        switch(action) {
            case 0: {
                this.finishActivity(theView);
                break;
            }
            case 1: {
                this.cancelExecution();
                break;
            }
            default:
                break;
        }
    }

    private void loadActiveConnections() {
        Bundle args = this.getArguments();
        if(args == null || !args.containsKey("active_connections")) {
            return;
        }

        // When the snippet is set to execute, a carriage return follows the script so the terminal
        // submits it; otherwise the text is only typed.
        String rn = this.snippet.isExecute() ? "\r" : "";
        ArrayList activeConnections = args.getIntegerArrayList("active_connections");
        if(activeConnections != null) {
            Iterator i = activeConnections.iterator();
            while(i.hasNext()) {
                Object id = i.next();
                // Ids with no active connection are skipped entirely, while ids with a connection
                // but no terminal session are listed without anything being written.
                ActiveConnection ac = SessionManager.getInstance().getActiveConnection(((int)id));
                if(ac == null) {
                    continue;
                }

                this.sessionIds.add(((int)id));
                this.connections.add(ac);
                TerminalSession session = SessionManager.getInstance().getTerminalSession(((int)id));
                if(session == null) {
                    continue;
                }

                session.write(this.snippet.getScript() + rn);
            }
        }
        this.refreshConnections();
    }

    private void startStatusPolling() {
        this.cancelStatusPolling();
        // The runnable is kept in a field so that removeCallbacks can find it later.
        this.statusPoller = () -> this.pollStatus();
        this.handler.postDelayed(this.statusPoller, 500);
    }

    private void pollStatus() {
        // The poll reschedules itself every 500 until updateFinishedState reports the run
        // finished.
        if(!this.updateFinishedState(!this.checkSessionStates())) {
            this.handler.postDelayed(this.statusPoller, 500);
            return;
        }

        // Clearing the field leaves onPause and cancelStatusPolling with nothing to remove.
        this.statusPoller = null;
    }

    private void startNextHost() {
        if(this.pendingHostIds.isEmpty()) {
            return;
        }

        // The head is read but not removed; addHostSession removes it once its session starts.
        Integer hostId = this.pendingHostIds.get(0);
        Host host = App.getInstance().getHostRepository().findHostById(hostId.longValue());
        // When the host is missing or has no SSH properties, nothing is started.
        if(host != null) {
            TerminalConnectionManager.mergeGroupConfig(host);
            if(host.getSshProperties() != null) {
                this.startSnippetSession(host, this.hostSessionStarted);
            }
        }
    }

    /**
     * Per session: already completed, skip; live session with result code -1, still running; live
     * session with any other code, mark completed, disconnect, and count it if the code isn't 0;
     * session or transport gone but a result present, mark completed and count it; no result,
     * still pending. It returns true when nothing was counted in this pass. For example, codes 0,
     * 2 and -1 count one session, so it returns false.
     */
    private boolean checkSessionStates() {
        int successCount = 0;
        Iterator i = this.sessionIds.iterator();
        while(i.hasNext()) {
            Object id = i.next();
            if(this.completedIds.contains(id)) {
                this.updateSummary();
                continue;
            }

            SnippetExecutionResult result = SessionManager.getInstance().getSnippetExecutionResult(((int)id));
            TerminalSession session = SessionManager.getInstance().getTerminalSession(((int)id));
            if(session != null && session.getTransport() != null && result != null) {
                int exitCode = result.getExitCode();
                // -1 means the snippet is still running
                if(exitCode == -1) {
                    this.updateSummary();
                    continue;
                }

                this.completedIds.add(((int)id));
                SessionManager.getInstance().disconnectTerminalSession(((int)id));
                this.refreshConnections();
                if(exitCode != 0) {
                    ++successCount;
                }
                this.updateSummary();
                continue;
            }

            if(result == null) {
                this.updateSummary();
                continue;
            }

            this.completedIds.add(((int)id));
            this.refreshConnections();
            ++successCount;
            this.updateSummary();
        }

        return successCount == 0;
    }

    /**
     * For example, with 3 running hosts, 2 sessions and 1 completed session with exit code 1, the
     * text reads "1 of 3 completed, 1 error".
     */
    private void updateSummary() {
        int errors = 0;
        Iterator i = sessionIds.iterator();
        while(i.hasNext()) {
            Object id = i.next();
            SnippetExecutionResult result = SessionManager.getInstance().getSnippetExecutionResult(((int)id));
            // Only completed sessions with a stored result and a non-zero code count as errors;
            // sessions whose result is null aren't counted.
            if(this.completedIds.contains(id) && result != null && result.getExitCode() != 0) {
                errors++;
            }
        }

        StringBuilder summary = new StringBuilder();
        summary.append(this.completedIds.size());
        summary.append(" of ");
        // The total is the list of requested hosts, or the open sessions the snippet was typed
        // into when no hosts were requested.
        summary.append(Math.max(this.runningHosts.size(), this.sessionIds.size()));
        summary.append(" completed");
        if(errors > 0) {
            summary.append(", ");
            summary.append(errors);
            summary.append(" error");
            if(errors > 1) {
                summary.append("s");
            }
        }

        this.summaryText.setText(summary.toString());
    }

    private boolean updateFinishedState(boolean hadErrors) {
        // The error sound plays as soon as errors are reported, even if the run is not finished.
        if(hadErrors) {
            this.playSound("/raw/error");
        }

        // The run counts as finished when every started session has completed, or whenever the
        // fragment isn't visible.
        if(this.isVisible() && this.completedIds.size() < this.sessionIds.size()) {
            return false;
        }

        this.showDoneButton();
        Bundle args = this.getArguments();
        // getArguments() must be non-null here.
        if(!args.containsKey("snippet_item")) {
            return true;
        }

        // snippet is re-read from the arguments before the title is built from it.
        this.snippet = ((SnippetItem)args.getParcelable("snippet_item"));
        if(this.snippet != null) {
            String title = this.snippet.getTitle();
            if(TextUtils.isEmpty(((CharSequence)title))) {
                title = this.snippet.getScript();
            }

            ActionBar actionBar = ((AppCompatActivity)this.getActivity()).getSupportActionBar();
            if(actionBar != null) {
                String format = this.cancelled ? "\'%s\' cancelled" : "\'%s\' completed";
                actionBar.setTitle(String.format(Locale.ENGLISH, format, title));
            }
        }

        // The success sound plays only for a run that ended without errors, without cancelling,
        // and took at least 15 seconds.
        if(!hadErrors && !this.cancelled && this.isSlowExecution()) {
            this.playSound("/raw/success");
        }

        return true;
    }

    private void showDoneButton() {
        ViewSwitcher switcher = this.buttonsSwitcher;
        if(switcher != null) {
            // The switch happens only while the Done button is the next view, so repeated calls
            // never flip back to Cancel.
            if(switcher.getNextView().equals(this.doneButton)) {
                this.buttonsSwitcher.showNext();
            }
        }
    }

    public void handleBack() {
        if(!this.isVisible()) {
            return;
        }

        ViewSwitcher switcher = this.buttonsSwitcher;
        // While Cancel is still showing, the run is in progress and back asks through the dialog;
        // once Done is showing, back closes the activity directly.
        if(switcher != null && switcher.getNextView().equals(this.doneButton)) {
            this.showCancelDialog(null);
            return;
        }

        this.finishActivity(null);
    }
}
