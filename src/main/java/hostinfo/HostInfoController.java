/*
 * Inflates the host header into a container and then updates its name, icon and selected flag.
 * attachTo must run before setHostName or setHostIcon, because those write to the views it looks
 * up.
 */
package hostinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.server.auditor.ssh.client.R;

import app.sharing.SharingScreen;

/** The header of an SFTP pane: the host it shows (name and icon), or a prompt to pick one. */
public class HostInfoController {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final SharingScreen.Type screenType;
    private final PickerContract.HostSelectionListener listener;
    private TextView nameView;
    private ImageView iconView;
    /**
     * True only after a non-null name was set; a null name resets it.
     */
    private boolean hostSelected;

    public HostInfoController(Context context, FragmentManager fragmentManager, int containerId,
                              SharingScreen.Type screenType, PickerContract.HostSelectionListener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.screenType = screenType;
        this.listener = listener;
    }

    public void attachTo(ViewGroup container) {
        // With attachToRoot set to true, inflate adds the layout to container and returns
        // container, so the lookups below search all of it.
        View view = LayoutInflater.from(context).inflate(R.layout.sftp_host_info, container, true);
        nameView = view.findViewById(R.id.sftp_host_name);
        iconView = view.findViewById(R.id.sftp_host_icon);
        nameView.setText(R.string.sftp_pick_host);
    }

    public boolean isHostSelected() {
        return hostSelected;
    }

    public void setHostName(String name) {
        // A null name means no host: the flag clears and the pick-a-host prompt comes back. An
        // empty string still counts as selected.
        hostSelected = name != null;
        nameView.setText(name != null ? name : context.getString(R.string.sftp_pick_host));
    }

    public void setHostIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }
}
