/*
 * Resolves the eleven required views of the connection-progress prototype: a stage label, a
 * progress bar and nine buttons. inflate creates the tree detached, optionally attaches it, then
 * calls bind. bind checks each id in declaration order and either constructs the binding from all
 * of them or throws for the first absent id. Callers then use the public fields directly, and
 * nothing is looked up again after bind returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the connection-progress prototype's layout.
 */
public final class ConnectionProgressPrototypeBinding {
  /**
   * Returned by getRoot. The cast in bind requires the layout's top element to be a LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView stage;

  public final ProgressBar progress;

  public final Button connectingButton;

  public final Button hostKeyButton;

  public final Button passwordButton;

  public final Button passphraseButton;

  public final Button errorButton;

  public final Button successButton;

  public final Button hostChainButton;

  public final Button reconnectButton;

  public final Button closeButton;

  /**
   * Private, so every instance comes through bind with all arguments non-null. Argument order must
   * match the field order, because the nine buttons share one type and a swap would still compile.
   */
  private ConnectionProgressPrototypeBinding(LinearLayout rootView,
      TextView stage,
      ProgressBar progress,
      Button connectingButton,
      Button hostKeyButton,
      Button passwordButton,
      Button passphraseButton,
      Button errorButton,
      Button successButton,
      Button hostChainButton,
      Button reconnectButton,
      Button closeButton) {
    this.rootView = rootView;
    this.stage = stage;
    this.progress = progress;
    this.connectingButton = connectingButton;
    this.hostKeyButton = hostKeyButton;
    this.passwordButton = passwordButton;
    this.passphraseButton = passphraseButton;
    this.errorButton = errorButton;
    this.successButton = successButton;
    this.hostChainButton = hostChainButton;
    this.reconnectButton = reconnectButton;
    this.closeButton = closeButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating against parent without attaching still lets the inflater build layout params for the
   * root. A null parent with attachToParent true throws at addView, and attaching happens before
   * bind checks anything.
   */
  public static ConnectionProgressPrototypeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.connection_progress_prototype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConnectionProgressPrototypeBinding bind(View rootView) {
    int id;
    // Each failed check breaks out of this block, skipping the return and leaving id at the view
    // that was not found.
    missingId: {
      id = R.id.stage;
      TextView stage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stage == null) {
        break missingId;
      }

      id = R.id.progress;
      // The id progress is also used by the expired-team owner layout. Lookups search only below
      // rootView, so each binding finds the view in its own tree.
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.connecting_button;
      Button connectingButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (connectingButton == null) {
        break missingId;
      }

      id = R.id.host_key_button;
      Button hostKeyButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (hostKeyButton == null) {
        break missingId;
      }

      id = R.id.password_button;
      Button passwordButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (passwordButton == null) {
        break missingId;
      }

      id = R.id.passphrase_button;
      Button passphraseButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (passphraseButton == null) {
        break missingId;
      }

      id = R.id.error_button;
      Button errorButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (errorButton == null) {
        break missingId;
      }

      id = R.id.success_button;
      Button successButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (successButton == null) {
        break missingId;
      }

      id = R.id.host_chain_button;
      Button hostChainButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (hostChainButton == null) {
        break missingId;
      }

      id = R.id.reconnect_button;
      Button reconnectButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (reconnectButton == null) {
        break missingId;
      }

      // Last lookup. If only close_button is missing, every earlier view was found and id equals
      // R.id.close_button when the block is left.
      id = R.id.close_button;
      Button closeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new ConnectionProgressPrototypeBinding((LinearLayout) rootView,
          stage,
          progress,
          connectingButton,
          hostKeyButton,
          passwordButton,
          passphraseButton,
          errorButton,
          successButton,
          hostChainButton,
          reconnectButton,
          closeButton);
    }
    // getResourceName turns the int id into package:type/entry text for the message. The exception
    // is a NullPointerException even though no null was dereferenced, so catch sites must expect
    // that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
