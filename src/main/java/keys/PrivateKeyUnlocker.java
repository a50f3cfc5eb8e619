package keys;

import android.app.Activity;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.server.auditor.ssh.client.R;
import com.valmenex.termius.libtermius.Keygen;
import com.valmenex.termius.libtermius.SshKey;

/**
 * Asks for an encrypted private key's passphrase and opens the key with it. A wrong passphrase
 * asks again; with saving allowed, the user may keep the passphrase with the key.
 */
public class PrivateKeyUnlocker {

    public interface UnlockCallback {
        void onUnlocked(SshKey sshKey, String passphrase, boolean savePassphrase);

        void onCancel();
    }

    private final boolean allowSave;

    public PrivateKeyUnlocker(boolean allowSave) {
        this.allowSave = allowSave;
    }

    public void unlock(Activity activity, String privateKey, UnlockCallback callback) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText passphraseInput = new EditText(activity);
        passphraseInput.setId(R.id.passphrase_input);
        passphraseInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passphraseInput);
        CheckBox saveBox = new CheckBox(activity);
        saveBox.setId(R.id.save_passphrase);
        saveBox.setText(R.string.save_passphrase);
        if (allowSave) form.addView(saveBox);
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.enter_passphrase_title)
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String passphrase = passphraseInput.getText().toString();
                    SshKey key = open(privateKey, passphrase);
                    if (key == null) {
                        unlock(activity, privateKey, callback);
                    } else {
                        callback.onUnlocked(key, passphrase, allowSave && saveBox.isChecked());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }

    /** The key opened with the passphrase; null when it does not open it. */
    static SshKey open(String privateKey, String passphrase) {
        if (!Keygen.checkPrivateKeyEncryptedWithPassword(privateKey, passphrase)) {
            return null;
        }
        return Keygen.checkPrivateKeyIsPuttyKey(privateKey)
                ? Keygen.generateSshKeyFromPuttyKey(privateKey, passphrase, true)
                : Keygen.resetPrivateKeyPassword(privateKey, passphrase, null);
    }
}
