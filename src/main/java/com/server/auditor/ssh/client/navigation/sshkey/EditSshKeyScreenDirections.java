/*
 * Builds NavDirections objects for the three actions that leave the SSH key editor, each pairing
 * an action id with a Bundle of arguments. The host-selector action takes a required key model and
 * an optional host id set through a chained setter. The two paste dialogs share TextAction and
 * differ only in their action id. getArguments builds a new Bundle on every call.
 */
package com.server.auditor.ssh.client.navigation.sshkey;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.HashMap;

/**
 * Navigation from the SSH key editor: to the host picker (for a key, with an optional host id;
 * -1024 = none), and to the certificate and private-key paste dialogs (with optional text).
 */
public class EditSshKeyScreenDirections {
  private EditSshKeyScreenDirections() {
  }

  public static ActionEditSshKeyFragmentToSshKeyHostSelector actionEditSshKeyFragmentToSshKeyHostSelector(
      SshKeyDBModel repository) {
    return new ActionEditSshKeyFragmentToSshKeyHostSelector(repository);
  }

  public static TextAction actionEditSshKeyFragmentToPasteCertificateDialog(String text) {
    // Both paste dialogs go through TextAction; only the action id tells them apart.
    return new TextAction(R.id.action_editSshKeyFragment_to_pasteCertificateDialog, text);
  }

  public static TextAction actionEditSshKeyFragmentToPastePrivateKeyDialog(String text) {
    return new TextAction(R.id.action_editSshKeyFragment_to_pastePrivateKeyDialog, text);
  }

  public static class ActionEditSshKeyFragmentToSshKeyHostSelector implements NavDirections {
    /**
     * A raw map from argument names to values; getArguments reads it back and casts each value to
     * its Bundle type.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionEditSshKeyFragmentToSshKeyHostSelector(SshKeyDBModel repository) {
      this.arguments.put("repository", repository);
    }

    @SuppressWarnings("unchecked")
    public ActionEditSshKeyFragmentToSshKeyHostSelector setHostId(long hostId) {
      // The value is boxed to Long here and unboxed by the cast in getArguments.
      this.arguments.put("hostId", hostId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key model goes into the Bundle as a Parcelable, so the host selector reads it with
      // getParcelable.
      __result.putParcelable("repository", (Parcelable) arguments.get("repository"));
      // -1024 stands for no host
      __result.putLong("hostId", arguments.containsKey("hostId") ? (long) arguments.get("hostId") : -1024L);
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_editSshKeyFragment_to_sshKeyHostSelector;
    }
  }

  public static class TextAction implements NavDirections {
    private final int actionId;
    private final String text;

    private TextAction(int actionId, String text) {
      this.actionId = actionId;
      this.text = text;
    }

    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // A null text is stored as is, so the dialog gets no text under this key.
      __result.putString("text", text);
      return __result;
    }

    @Override
    public int getActionId() {
      return actionId;
    }
  }
}
