package app.identityselect;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.help.ClipBoardRepository;

public final class ClipboardHelper {
    private final ClipBoardRepository clipBoardRepository;

    public ClipboardHelper(ClipBoardRepository clipBoardRepository) {
        this.clipBoardRepository = clipBoardRepository;
    }

    /**
     * Copies the specified text to the clipboard with a given label.
     *
     * @param label The label for the clipboard data.
     * @param text  The text to be copied to the clipboard.
     */
    public final void copyToClipboard(String label, String text) {
        ClipboardManager manager = clipBoardRepository.getClipboardManager();
        // Replaces the whole primary clip with a single plain-text item.
        ClipData clip = ClipData.newPlainText(label, text);
        manager.setPrimaryClip(clip);
    }

    /**
     * Reads text from the clipboard.
     *
     * @return The text read from the clipboard or an empty string if no text is available.
     */
    public final String readClipboardText() {
        ClipboardManager clipboardManager = clipBoardRepository.getClipboardManager();
        String clipboardText = null;
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                // Only the first item counts; coerceToText also turns URIs or intents into text.
                CharSequence item = clipData.getItemAt(0).coerceToText(TermiusApplication.getContext());
                clipboardText = item.toString();
            }
        }
        // Never returns null; no clip, or an empty one, gives "".
        return clipboardText != null ? clipboardText : "";
    }

    public static final class Companion {

        private Companion() {
        }

    }


    public static final Companion companion = new Companion();

}
