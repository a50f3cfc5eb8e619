package base;

import androidx.fragment.app.Fragment;

/** Base of the app's plain (non-Moxy) fragments. */
public class BaseFragment extends Fragment {
}
