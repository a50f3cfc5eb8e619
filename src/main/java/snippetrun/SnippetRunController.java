/*
 * Loads the saved snippets and hosts once the view exists and shows them as a single-choice list
 * and a multiple-choice list. Tapping a snippet hands it to the child target-selection fragment. A
 * run then starts either from that fragment's run button, with session ids, or from the host
 * button, with the checked host ids. Both paths build an execution fragment only for its arguments
 * and open SnippetExecutionActivity with them. While target selection is open, the host button is
 * hidden.
 */
package snippetrun;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;

import core.App;
import snippet.ui.SnippetExecutionFragment;
import snippet.ui.SnippetTargetSelectionFragment;

/**
 * The main window's snippet screen: pick a saved snippet, then run it on open sessions (chosen in
 * the target selection) or on saved hosts (each in a new hidden session).
 */
public class SnippetRunController extends Fragment implements TargetSelectionListener {

    /** Hears the sessions chosen to run the snippet on. */
    public interface OnRunListener {
        void onRun(ArrayList<Integer> ids);
    }

    /**
     * Both lists stay in step with their adapter rows: position i in a list view is element i
     * here.
     */
    private final List<SnippetDBModel> snippets = new ArrayList<>();
    private final List<HostDBModel> hosts = new ArrayList<>();
    /**
     * Null until a snippet row is tapped.
     */
    private SnippetItem snippet;
    private SnippetTargetSelectionFragment targets;
    private ListView hostsList;
    private Button runOnHostsButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.snippet_run_controller, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view can be created again for the same fragment, so both lists are cleared before
        // refilling; otherwise rows would be doubled.
        snippets.clear();
        snippets.addAll(App.getInstance().getSnippetsDbAdapter().getItemListWhichNotDeleted());
        List<String> titles = new ArrayList<>();
        for (SnippetDBModel model : snippets) {
            // A null or blank title shows the script text instead.
            titles.add(model.getTitle() == null || model.getTitle().isEmpty() ? model.getScript() : model.getTitle());
        }
        ListView snippetsList = view.findViewById(R.id.snippets_list);
        snippetsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        snippetsList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, titles));
        snippetsList.setOnItemClickListener((parent, row, position, id) -> selectSnippet(position));

        hosts.clear();
        hosts.addAll(App.getInstance().getHostDBAdapter().getItemListWhichNotDeleted());
        List<String> labels = new ArrayList<>();
        for (HostDBModel host : hosts) {
            // A null or blank label shows the host's address instead.
            labels.add(host.getLabel() == null || host.getLabel().isEmpty() ? host.getAddress() : host.getLabel());
        }
        hostsList = view.findViewById(R.id.snippet_hosts_list);
        hostsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        hostsList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, labels));

        runOnHostsButton = view.findViewById(R.id.run_on_hosts_button);
        runOnHostsButton.setOnClickListener(v -> runOnHosts());

        // After a recreation the child manager has already restored the target fragment. commitNow
        // adds a new one before the setup calls below, rather than later.
        targets = (SnippetTargetSelectionFragment) getChildFragmentManager().findFragmentById(R.id.snippet_targets_container);
        if (targets == null) {
            targets = new SnippetTargetSelectionFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.snippet_targets_container, targets).commitNow();
        }
        // The run button and both listeners are set on every view creation, since they refer to
        // this view and this instance.
        targets.setRunButton(view.findViewById(R.id.run_snippet_button));
        targets.setDismissListener(this);
        targets.setRunListener(this::onRun);
    }

    private void selectSnippet(int position) {
        // The click position indexes snippets directly, and a fresh item is built on each tap.
        snippet = new SnippetItem(snippets.get(position));
        targets.setSnippet(snippet);
    }

    /** Runs the snippet on the checked hosts, each in a new session that exits when it is done. */
    private void runOnHosts() {
        // With no snippet tapped yet, the host button does nothing.
        if (snippet == null) {
            return;
        }
        ArrayList<Integer> hostIds = new ArrayList<>();
        // Example: with three hosts and rows 0 and 2 checked, the ids of hosts 0 and 2 are
        // collected, in list order.
        for (int position = 0; position < hosts.size(); position++) {
            if (hostsList.isItemChecked(position)) {
                hostIds.add((int) hosts.get(position).getIdInDatabase());
            }
        }
        // With no host checked, no screen opens.
        if (!hostIds.isEmpty()) {
            showExecution(SnippetExecutionFragment.newInstanceForRunning(snippet, true, hostIds));
        }
    }

    private void onRun(ArrayList<Integer> ids) {
        // ids are the session ids that the target selection passes to its run listener.
        showExecution(SnippetExecutionFragment.newInstance(snippet, ids));
    }

    /** The run has a screen of its own, which closes when the user leaves it. */
    private void showExecution(SnippetExecutionFragment execution) {
        // The fragment is never shown. Only its argument bundle travels, as the intent's extras,
        // and the new activity builds its own fragment from them.
        startActivity(new Intent(requireContext(), SnippetExecutionActivity.class).putExtras(execution.requireArguments()));
    }

    @Override
    public void onSelectionStarted() {
        // Hidden while target selection is open; onDismiss shows it again.
        runOnHostsButton.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss() {
        runOnHostsButton.setVisibility(View.VISIBLE);
    }
}
