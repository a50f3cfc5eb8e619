/*
 * Binds the S3 credentials screen: a FrameLayout root with an action bar and a bottom area, each
 * bound through its own binding class, plus the key, region and bucket fields and a loading view.
 * inflate creates the layout unattached, adds it to parent only on request, then calls bind. bind
 * finds each view by ID in a fixed order, binds the two nested layouts as it reaches them, and
 * either returns a complete binding or throws with the name of the first ID it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the S3 credentials screen; every field is non-null after a successful bind.
 */
public final class AwsEnterCredentialsBinding {
  private final FrameLayout rootView;

  /**
   * This is a nested binding, so its three views are checked when this binding is made.
   */
  public final AwsActionBarBinding toolbarLayout;

  public final TextInputLayout accessKeyInputLayout;

  public final TextInputEditText accessKeyEditText;

  public final TextInputEditText secretKeyEditText;

  /**
   * The region and loading views are held as plain View, so reaching any widget-specific methods
   * needs a cast.
   */
  public final View regionLayout;

  public final TextView regionTextView;

  public final TextInputLayout specificBucketInputLayout;

  public final TextInputEditText specificBucketEditText;

  /**
   * This is a nested binding that holds the checkbox and continue button.
   */
  public final AwsCredentialsBottomBinding bottomLayout;

  public final View loadingLayout;

  private AwsEnterCredentialsBinding(FrameLayout rootView, AwsActionBarBinding toolbarLayout, TextInputLayout accessKeyInputLayout, TextInputEditText accessKeyEditText, TextInputEditText secretKeyEditText, View regionLayout, TextView regionTextView, TextInputLayout specificBucketInputLayout, TextInputEditText specificBucketEditText, AwsCredentialsBottomBinding bottomLayout, View loadingLayout) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.accessKeyInputLayout = accessKeyInputLayout;
    this.accessKeyEditText = accessKeyEditText;
    this.secretKeyEditText = secretKeyEditText;
    this.regionLayout = regionLayout;
    this.regionTextView = regionTextView;
    this.specificBucketInputLayout = specificBucketInputLayout;
    this.specificBucketEditText = specificBucketEditText;
    this.bottomLayout = bottomLayout;
    this.loadingLayout = loadingLayout;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static AwsEnterCredentialsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root for bind. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.aws_enter_credentials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AwsEnterCredentialsBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the view that was missing.
    missingId: {
      id = R.id.toolbar_layout;
      // Finds the included action bar by the ID of the include. If the include itself is missing,
      // the code breaks out with that ID. If a view inside it is missing, the nested bind throws
      // with the inner ID instead.
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      AwsActionBarBinding toolbarLayout = AwsActionBarBinding.bind(toolbarLayoutView);

      id = R.id.access_key_input_layout;
      TextInputLayout accessKeyInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (accessKeyInputLayout == null) {
        break missingId;
      }

      id = R.id.access_key_edit_text;
      TextInputEditText accessKeyEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (accessKeyEditText == null) {
        break missingId;
      }

      id = R.id.secret_key_edit_text;
      TextInputEditText secretKeyEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (secretKeyEditText == null) {
        break missingId;
      }

      id = R.id.region_layout;
      View regionLayout = (View) ViewBindings.findChildViewById(rootView, id);
      if (regionLayout == null) {
        break missingId;
      }

      id = R.id.region_text_view;
      TextView regionTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (regionTextView == null) {
        break missingId;
      }

      id = R.id.specific_bucket_input_layout;
      TextInputLayout specificBucketInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (specificBucketInputLayout == null) {
        break missingId;
      }

      id = R.id.specific_bucket_edit_text;
      TextInputEditText specificBucketEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (specificBucketEditText == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      // Works as the toolbar lookup does: a missing include is reported here, while a missing
      // checkbox or button is reported by the nested bind.
      View bottomLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayoutView == null) {
        break missingId;
      }
      AwsCredentialsBottomBinding bottomLayout = AwsCredentialsBottomBinding.bind(bottomLayoutView);

      id = R.id.loading_layout;
      View loadingLayout = (View) ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      // Only reached after all ten lookups succeed. The root must be a FrameLayout, or the cast
      // throws.
      return new AwsEnterCredentialsBinding((FrameLayout) rootView, toolbarLayout, accessKeyInputLayout, accessKeyEditText, secretKeyEditText, regionLayout, regionTextView, specificBucketInputLayout, specificBucketEditText, bottomLayout, loadingLayout);
    }
    // id still holds the ID of the lookup that failed, so the message names that view's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
