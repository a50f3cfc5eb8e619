/*
 * Binds the views of a file-browser pane: a header, toolbar and content area, then a host list
 * container with its RecyclerView and a host-info container. It also holds a path view, a file
 * RecyclerView inside a MultiSwipeRefreshLayout, a quick-access anchor and a file list container.
 * inflate creates the layout and passes the root to bind. bind resolves all eleven children in
 * that order and throws a NullPointerException naming the first missing id. A returned holder
 * always has every field set, and getRoot gives the top LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout;

/**
 * Holds the views of an SFTP pane; every field is non-null after a successful bind.
 */
public final class SftpBrowserBinding {
  /**
   * The bind argument itself, exposed only through getRoot rather than as a public field.
   */
  private final LinearLayout rootView;

  /**
   * Several fields are typed plain View, so callers get only the View API on them and must cast
   * themselves to reach any subclass behaviour.
   */
  public final View fileBrowserHeader;

  public final View fileBrowserToolbar;

  public final View fileBrowserContent;

  public final View hostListContainer;

  public final RecyclerView hostListRecyclerView;

  /**
   * Typed ViewGroup, so callers can add or remove children in it without a cast.
   */
  public final ViewGroup hostInfoContainer;

  public final View pathView;

  public final RecyclerView sftpRecyclerView;

  public final MultiSwipeRefreshLayout swipeRefreshLayout;

  public final View quickAccessAnchor;

  public final View fileListContainer;

  private SftpBrowserBinding(LinearLayout rootView, View fileBrowserHeader, View fileBrowserToolbar, View fileBrowserContent, View hostListContainer, RecyclerView hostListRecyclerView, ViewGroup hostInfoContainer, View pathView, RecyclerView sftpRecyclerView, MultiSwipeRefreshLayout swipeRefreshLayout, View quickAccessAnchor, View fileListContainer) {
    this.rootView = rootView;
    this.fileBrowserHeader = fileBrowserHeader;
    this.fileBrowserToolbar = fileBrowserToolbar;
    this.fileBrowserContent = fileBrowserContent;
    this.hostListContainer = hostListContainer;
    this.hostListRecyclerView = hostListRecyclerView;
    this.hostInfoContainer = hostInfoContainer;
    this.pathView = pathView;
    this.sftpRecyclerView = sftpRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.quickAccessAnchor = quickAccessAnchor;
    this.fileListContainer = fileListContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SftpBrowserBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached; the flag below attaches it and then needs a non-null parent.
    View root = inflater.inflate(R.layout.sftp_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SftpBrowserBinding bind(View rootView) {
    // Assigned before each of the eleven lookups so that a break leaves it naming the view that
    // was absent.
    int id;
    missingId: {
      id = R.id.file_browser_header;
      // The cast to View cannot fail for a found view, so for these fields only the null check
      // matters.
      View fileBrowserHeader = (View) ViewBindings.findChildViewById(rootView, id);
      if (fileBrowserHeader == null) {
        break missingId;
      }

      id = R.id.file_browser_toolbar;
      View fileBrowserToolbar = (View) ViewBindings.findChildViewById(rootView, id);
      if (fileBrowserToolbar == null) {
        break missingId;
      }

      id = R.id.file_browser_content;
      View fileBrowserContent = (View) ViewBindings.findChildViewById(rootView, id);
      if (fileBrowserContent == null) {
        break missingId;
      }

      id = R.id.host_list_container;
      View hostListContainer = (View) ViewBindings.findChildViewById(rootView, id);
      if (hostListContainer == null) {
        break missingId;
      }

      id = R.id.host_list_recycler_view;
      // Unlike the View lookups, this cast throws ClassCastException if the view under
      // host_list_recycler_view is not a RecyclerView.
      RecyclerView hostListRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (hostListRecyclerView == null) {
        break missingId;
      }

      id = R.id.host_info_container;
      // Any container type passes this cast; a non-group view throws ClassCastException.
      ViewGroup hostInfoContainer = (ViewGroup) ViewBindings.findChildViewById(rootView, id);
      if (hostInfoContainer == null) {
        break missingId;
      }

      id = R.id.path_view;
      View pathView = (View) ViewBindings.findChildViewById(rootView, id);
      if (pathView == null) {
        break missingId;
      }

      // This id mixes case, unlike the others, and must match the layout entry exactly or the
      // lookup returns null.
      id = R.id.sftp_recyclerView;
      RecyclerView sftpRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (sftpRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      // The view under swipe_refresh_layout must be a MultiSwipeRefreshLayout itself or a
      // subclass, or the cast throws.
      MultiSwipeRefreshLayout swipeRefreshLayout = (MultiSwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.quick_access_anchor;
      View quickAccessAnchor = (View) ViewBindings.findChildViewById(rootView, id);
      if (quickAccessAnchor == null) {
        break missingId;
      }

      id = R.id.file_list_container;
      View fileListContainer = (View) ViewBindings.findChildViewById(rootView, id);
      if (fileListContainer == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views; a non-LinearLayout root fails the
      // cast here.
      return new SftpBrowserBinding((LinearLayout) rootView, fileBrowserHeader, fileBrowserToolbar, fileBrowserContent, hostListContainer, hostListRecyclerView, hostInfoContainer, pathView, sftpRecyclerView, swipeRefreshLayout, quickAccessAnchor, fileListContainer);
    }
    // Turns the failing id into its resource name so the message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
