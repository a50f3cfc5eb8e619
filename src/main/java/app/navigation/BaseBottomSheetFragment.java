package app.navigation;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** The app's bottom sheets. */
public class BaseBottomSheetFragment extends BottomSheetDialogFragment {
}
