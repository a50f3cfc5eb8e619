/*
 * Gives typed access to the host picker screen: app bar, back, search and sort buttons, search
 * field, vault selector, current-path strip and list. Unlike most bindings here it implements
 * ViewBinding, so it can be passed wherever that interface is expected, with getRoot returning the
 * LinearLayout root. inflate builds the tree unattached, optionally adds it to the parent and
 * calls bind. bind checks nine ids in order and returns only a fully populated instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the host picker layout; every field is non-null after a successful bind.
 */
public final class HostSelectionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the interface's View return type
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout appBar;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatEditText searchField;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton sortButton;

  @NonNull
  public final TextView vaultSelector;

  @NonNull
  public final LinearLayout currentPathLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private HostSelectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout appBar, @NonNull ImageButton backButton, @NonNull TextView title, @NonNull AppCompatEditText searchField, @NonNull ImageButton searchButton, @NonNull ImageButton sortButton, @NonNull TextView vaultSelector, @NonNull LinearLayout currentPathLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backButton = backButton;
    this.title = title;
    this.searchField = searchField;
    this.searchButton = searchButton;
    this.sortButton = sortButton;
    this.vaultSelector = vaultSelector;
    this.currentPathLayout = currentPathLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HostSelectionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach, so the single addView below is the only attach path;
    // attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.host_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HostSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so breaking out of this block leaves id set to the first child
    // that was missing.
    missingId: {
      id = R.id.app_bar;
      // findChildViewById searches the views beneath rootView and its result is inferred as
      // LinearLayout, so a wrong view type surfaces as ClassCastException here rather than as a
      // missing id.
      LinearLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.search_field;
      AppCompatEditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.search_button;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.sort_button;
      ImageButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.vault_selector;
      TextView vaultSelector = ViewBindings.findChildViewById(rootView, id);
      if (vaultSelector == null) {
        break missingId;
      }

      id = R.id.current_path_layout;
      LinearLayout currentPathLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentPathLayout == null) {
        break missingId;
      }

      // recycler_view is checked last, so a layout missing both it and an earlier id reports only
      // the earlier one.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when bind is handed a root that is not a
      // LinearLayout, even if all nine children were found.
      return new HostSelectionBinding((LinearLayout) rootView, appBar, backButton, title, searchField, searchButton, sortButton, vaultSelector, currentPathLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
