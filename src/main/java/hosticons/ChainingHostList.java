package hosticons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;

import app.host.os.OsModel;

/** Host icons by the host's operating system. */
public enum ChainingHostList {
    GENERIC(R.drawable.ic_sftp_host);

    private final int iconRes;

    ChainingHostList(int iconRes) {
        this.iconRes = iconRes;
    }

    /** The icon entry of an OS family; every family shows the generic host icon. */
    public static ChainingHostList forOsModelType(OsModel.OsModelType type) {
        return GENERIC;
    }

    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, iconRes);
    }
}
