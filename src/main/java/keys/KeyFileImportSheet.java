package keys;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Lets the user pick a key or certificate file; the picked file comes back to the fragment's
 * onActivityResult with request code {@link #REQUEST_CODE}.
 */
public class KeyFileImportSheet {

    public static final int REQUEST_CODE = 12;
    public static final String EXTRA_IS_CERTIFICATE = "is_certificate_import";

    private final Activity activity;
    private final Fragment fragment;

    public KeyFileImportSheet(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** Opens the system file picker for any file. */
    public void show(boolean certificate) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(EXTRA_IS_CERTIFICATE, certificate);
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
    }
}
