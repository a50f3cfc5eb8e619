/*
 * Gives typed access to the local-storage picker layout: a back button, an up button and three
 * container/label pairs. bind searches the eight ids in declaration order beneath the root, stops
 * at the first one that is absent and reports it by resource name. Only when every lookup succeeds
 * is the instance built. inflate is a thin wrapper that creates the tree with the inflater and
 * then runs the same bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the local-storage picker; every field is non-null after a successful bind.
 */
public final class FragmentLocalStoragePickerBinding {
  private final LinearLayout rootView;

  public final ImageButton backButton;

  public final Button upButton;

  public final FrameLayout firstContainer;

  public final TextView firstDirectory;

  public final FrameLayout secondContainer;

  public final TextView secondDirectory;

  public final FrameLayout thirdContainer;

  public final TextView thirdDirectory;

  private FragmentLocalStoragePickerBinding(LinearLayout rootView, ImageButton backButton, Button upButton, FrameLayout firstContainer, TextView firstDirectory, FrameLayout secondContainer, TextView secondDirectory, FrameLayout thirdContainer, TextView thirdDirectory) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.upButton = upButton;
    this.firstContainer = firstContainer;
    this.firstDirectory = firstDirectory;
    this.secondContainer = secondContainer;
    this.secondDirectory = secondDirectory;
    this.thirdContainer = thirdContainer;
    this.thirdDirectory = thirdDirectory;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentLocalStoragePickerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false here while still giving parent lets the inflater derive layout parameters from
    // the parent without adding the view; attaching, if requested, happens only through the
    // addView below.
    View root = inflater.inflate(R.layout.fragment_local_storage_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentLocalStoragePickerBinding bind(View rootView) {
    int id;
    // The labelled block acts as a single exit: any break skips the constructor and falls through
    // to the throw, carrying the id of the failed lookup.
    missingId: {
      id = R.id.back_button;
      // Each cast checks the found view's class; a view with the right id but another type throws
      // ClassCastException here instead of breaking to the missing-id path.
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.up_button;
      Button upButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      id = R.id.first_container;
      FrameLayout firstContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = R.id.first_directory;
      TextView firstDirectory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstDirectory == null) {
        break missingId;
      }

      id = R.id.second_container;
      FrameLayout secondContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.second_directory;
      TextView secondDirectory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondDirectory == null) {
        break missingId;
      }

      id = R.id.third_container;
      FrameLayout thirdContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdContainer == null) {
        break missingId;
      }

      id = R.id.third_directory;
      TextView thirdDirectory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdDirectory == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null, which is what guarantees the
      // non-null fields; the root cast fails with ClassCastException if the root is not a
      // LinearLayout.
      return new FragmentLocalStoragePickerBinding((LinearLayout) rootView, backButton, upButton, firstContainer, firstDirectory, secondContainer, secondDirectory, thirdContainer, thirdDirectory);
    }
    // getResourceName yields a package:type/entry string, so a missing third_directory is reported
    // as an id entry named third_directory.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
