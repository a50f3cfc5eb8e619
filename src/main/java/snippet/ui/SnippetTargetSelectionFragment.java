/*
 * Lets the user pick open connections to run a snippet on. Tapping a row starts action mode and
 * toggles its selection; each change invalidates the action mode, and onPrepareActionMode then
 * refreshes the title and the run button label from the selected count. The run button is supplied
 * by the host through setRunButton, and its click collects the selected connections' ids into a
 * list and hands it to runListener. setDismissListener, setRunListener, setSnippet and
 * setRunButton must be called before they are needed: dismissListener when action mode starts and
 * ends, and runListener and the run button when the user runs. The bottom navigation is hidden
 * while the view exists.
 */
package snippet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.SnippetItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.navigation.NavigationVisibilityEvent;

import app.sharing.SelectableItem;

import snippetrun.SnippetRunController;
import snippetrun.TargetSelectionListener;

public class SnippetTargetSelectionFragment extends TerminalsListFragment {
    private Button runButton;
    private ViewSwitcher buttonsSwitcher;
    private TargetSelectionListener dismissListener;
    private SnippetRunController.OnRunListener runListener;
    private SnippetItem snippet;

    @Override
    public int getSelectionMode() {
        return 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.findItem(R.id.close_all_connections).setVisible(false);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Compared by identity: the switcher moves to the run button only while it is the next
        // view, so repeated starts don't toggle it back.
        if(this.buttonsSwitcher != null && this.buttonsSwitcher.getNextView() == this.runButton) {
            this.buttonsSwitcher.showNext();
        }

        // dismissListener must already be set.
        this.dismissListener.onSelectionStarted();
        return super.onCreateActionMode(actionMode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        Object[] args = new Object[1];
        List selection = adapter.getSelectedPositions();
        int count = selection.size();
        args[0] = selection.size();
        actionMode.setTitle(this.getString(R.string.d_selected, args));
        // Singular or plural format with the count filled in; for example, 3 selected uses
        // run_snippet_on_targets with 3.
        String runLabelFormat = count == 1 ? this.getString(R.string.run_snippet_on_target) : this.getString(R.string.run_snippet_on_targets);
        this.runButton.setText(String.format(runLabelFormat, count));
        // Returns true only when a snippet is set, which tells ActionMode the menu was updated.
        return this.snippet != null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.serial_connect);
        if(item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.serial_connect_promo);
        if(item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the navigation hidden in onCreateView.
        EventBus.getDefault().post(new NavigationVisibilityEvent(true));
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Every action item closes action mode and leaves the fragment by popping the back stack.
        actionMode.finish();
        this.getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public int getTitleResId() {
        return R.string.active_connections_fragment;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        super.onDestroyActionMode(actionMode);
        View fragmentView = this.getView();
        // dismissListener is told 200 ms later through the view's message queue; the view must
        // still exist at this point.
        fragmentView.postDelayed(() -> this.onActionModeDismissed(), 200);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        EventBus.getDefault().post(new NavigationVisibilityEvent(false));
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        view.findViewById(R.id.quick_connect_cli_layout).setVisibility(8);
        int spaceLeftRight = ((int)this.getResources().getDimension(R.dimen.recycler_padding_right_left));
        int spaceTopBottom = ((int)this.getResources().getDimension(R.dimen.recycler_padding_bottom));
        int spaceBottom = ((int)this.getResources().getDimension(R.dimen.recycler_padding_top));
        this.recyclerView.setPadding(spaceLeftRight, spaceBottom, spaceLeftRight, spaceTopBottom);
        // Turns animation off for rows created from now on, since the adapter copies the flag at
        // creation.
        this.adapter.setAnimate(false);
        return view;
    }

    private void onActionModeDismissed() {
        this.dismissListener.onDismiss();
    }

    @Override
    public void onItemClick(int position, SelectableItem item) {
        // The sessions are chosen for a snippet: until one is picked there is nothing to run.
        if(this.snippet == null) {
            return;
        }

        if(!actionModeController.isActive()) {
            actionModeController.start(((AppCompatActivity)this.getActivity()), this);
        }

        // The delay is reset to 300 on every tap before the toggle, and animateSelection then
        // animates toward the new selection state.
        this.adapter.setDelay(300);
        this.adapter.toggleSelection(position);
        item.animateSelection(this.adapter.isSelected(position), this.adapter.getDelay());
        // Deselecting the last row ends action mode; otherwise invalidate makes
        // onPrepareActionMode refresh the count.
        if(this.adapter.getSelectedCount() == 0) {
            actionModeController.getActionMode().finish();
            return;
        }

        actionModeController.getActionMode().invalidate();
    }

    @Override
    protected void clearSelection() {
        super.clearSelection();
        selectionTracker.clear();
    }

    public void resetSelection() {
        actionModeController.dismiss();
    }

    public void setRunButton(Button runButton) {
        this.runButton = runButton;
        // The button's parent must be a ViewSwitcher, otherwise the cast throws
        // ClassCastException.
        this.buttonsSwitcher = ((ViewSwitcher)((ViewGroup)runButton.getParent()));
        this.runButton.setOnClickListener((View theView) -> this.onRunClicked(theView));
    }

    private void onRunClicked(View theView) {
        this.runSnippet();
    }

    public void setDismissListener(TargetSelectionListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setRunListener(SnippetRunController.OnRunListener runListener) {
        this.runListener = runListener;
    }

    public void setSnippet(SnippetItem item) {
        this.snippet = item;
    }

    private void runSnippet() {
        // Marks the object passed to setSnippet as one to execute.
        this.snippet.setExecute(true);
        List selectionIds = this.adapter.getSelectedPositions();
        ArrayList hosts = new ArrayList();
        Iterator i = selectionIds.iterator();
        while(i.hasNext()) {
            Object val = i.next();
            // Selected positions index connectionItems; rows with a null connection are skipped,
            // and each id is narrowed to int.
            Connection connection = ((ConnectionsAdapter.ConnectionItem)this.connectionItems.get(((int)val))).connection;
            if(connection == null) {
                continue;
            }
            hosts.add(Integer.valueOf((int)connection.getId()));
        }

        this.runListener.onRun(hosts);
        // Action mode is dismissed only after runListener has received the list.
        actionModeController.dismiss();
    }
}
