package vault;

import android.view.Menu;
import android.view.MenuItem;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.widget.vaultselector.VaultSelectorView;

/** Shows a vault on a selector view, and the vault actions of a selection menu. */
public final class VaultSelectorHelper {

    public static final VaultSelectorHelper INSTANCE = new VaultSelectorHelper();
    public static final VaultSelectorHelper Companion = INSTANCE;

    private VaultSelectorHelper() {
    }

    /** Shows the vault (null: personal) on the view. */
    public void bindSelector(VaultSelectorView view, Long encryptedWith) {
        if (view == null) return;
        view.setText(encryptedWith == null
                ? view.getContext().getString(R.string.personal_vault_title)
                : view.getContext().getString(R.string.team_vault_title, encryptedWith));
    }

    /** Shows the vault on the view and keeps it there: the view can't be used to pick another. */
    public void attach(VaultSelectorView view, Long encryptedWith) {
        bindSelector(view, encryptedWith);
        if (view != null) view.setEnabled(false);
    }

    /** Copy and move to another vault are offered to signed-in users only. */
    public void prepareMenu(Menu menu) {
        boolean loggedIn = TermiusStorage.getInstance().isLoggedIn();
        MenuItem copy = menu.findItem(R.id.copy_to_vault);
        MenuItem move = menu.findItem(R.id.move_to_vault);
        if (copy != null) copy.setVisible(loggedIn);
        if (move != null) move.setVisible(loggedIn);
    }
}
