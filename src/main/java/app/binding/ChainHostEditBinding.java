/*
 * Inflates or wraps the jump chain editor layout and resolves its ten required child views once,
 * so callers read fields instead of repeating lookups. inflate builds the tree without attaching
 * it, attaches it if asked, then hands it to bind. bind looks up each id in a fixed order and
 * either builds the instance or throws, naming the first id it could not find. Because the class
 * implements ViewBinding, generic code can reach the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the jump chain editor layout; every field is non-null after a successful
 * bind.
 */
public final class ChainHostEditBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. bind casts the passed view to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView chainTitle;

  @NonNull
  public final RecyclerView chainHostsList;

  @NonNull
  public final Button addHostButton;

  @NonNull
  public final LinearLayout finalHostContainer;

  /**
   * Declared as plain View, so the lookup accepts whatever widget class the layout uses under
   * os_model_icon.
   */
  @NonNull
  public final View osModelIcon;

  @NonNull
  public final TextView finalHostName;

  /**
   * Private, so instances come only from bind, which passes every argument already checked for
   * null.
   */
  private ChainHostEditBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toolbarLayout, @NonNull ImageButton backButton, @NonNull TextView toolbarTitle, @NonNull Button saveButton, @NonNull TextView chainTitle, @NonNull RecyclerView chainHostsList, @NonNull Button addHostButton, @NonNull LinearLayout finalHostContainer, @NonNull View osModelIcon, @NonNull TextView finalHostName) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.backButton = backButton;
    this.toolbarTitle = toolbarTitle;
    this.saveButton = saveButton;
    this.chainTitle = chainTitle;
    this.chainHostsList = chainHostsList;
    this.addHostButton = addHostButton;
    this.finalHostContainer = finalHostContainer;
    this.osModelIcon = osModelIcon;
    this.finalHostName = finalHostName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChainHostEditBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params from the
    // parent while the next lines decide on attaching. parent must be non-null when attachToParent
    // is true, or addView throws.
    View root = inflater.inflate(R.layout.chain_host_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChainHostEditBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks past the return with id still set to the missing
    // view's id, and only full success returns from inside.
    missingId: {
      id = R.id.toolbar_layout;
      // findChildViewById searches below rootView and infers the target type from the local. A
      // widget of another class under this id therefore fails with ClassCastException, not with
      // the missing-view message.
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.chain_title;
      TextView chainTitle = ViewBindings.findChildViewById(rootView, id);
      if (chainTitle == null) {
        break missingId;
      }

      id = R.id.chain_hosts_list;
      RecyclerView chainHostsList = ViewBindings.findChildViewById(rootView, id);
      if (chainHostsList == null) {
        break missingId;
      }

      id = R.id.add_host_button;
      Button addHostButton = ViewBindings.findChildViewById(rootView, id);
      if (addHostButton == null) {
        break missingId;
      }

      id = R.id.final_host_container;
      LinearLayout finalHostContainer = ViewBindings.findChildViewById(rootView, id);
      if (finalHostContainer == null) {
        break missingId;
      }

      id = R.id.os_model_icon;
      View osModelIcon = ViewBindings.findChildViewById(rootView, id);
      if (osModelIcon == null) {
        break missingId;
      }

      id = R.id.final_host_name;
      TextView finalHostName = ViewBindings.findChildViewById(rootView, id);
      if (finalHostName == null) {
        break missingId;
      }

      return new ChainHostEditBinding((LinearLayout) rootView, toolbarLayout, backButton, toolbarTitle, saveButton, chainTitle, chainHostsList, addHostButton, finalHostContainer, osModelIcon, finalHostName);
    }
    // Example: if the first five lookups succeed but chain_hosts_list is absent, id holds
    // R.id.chain_hosts_list and the message ends with its resource name in
    // package:id/chain_hosts_list form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
