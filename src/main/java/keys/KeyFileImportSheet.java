package keys;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.keymanager.SshKeyChooserActivity;

/**
 * Lets the user pick a key or certificate file through {@link SshKeyChooserActivity}; its text
 * comes back to the fragment's onActivityResult with request code {@link #REQUEST_CODE}, as the
 * key flow's "sshKeyData".
 */
public class KeyFileImportSheet {

    public static final int REQUEST_CODE = 12;

    private final Activity activity;
    private final Fragment fragment;

    public KeyFileImportSheet(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void show(boolean certificate) {
        Intent intent = new Intent(activity, SshKeyChooserActivity.class);
        intent.putExtra("is_only_certificate", certificate);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
