/*
 * Bottom sheet offering save, share, copy, attach and export actions for one SSH key, with the
 * key's title in its heading. The two constructor flags decide which of the attach and export rows
 * are shown. Each action's click logs its analytics event and then calls the listener set through
 * setListener, if there is one. The view binding exists from onCreateView on, and getBinding
 * refuses access before that.
 */
package app.identityselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

import app.binding.ShareKeyBinding;

import app.navigation.BaseBottomSheetFragment;

import analytics.Analytics;
import analytics.AnalyticsEvents;

public final class ShareKeyFragment extends BaseBottomSheetFragment {
    private ShareKeyBinding binding;

    private final boolean showExport;
    @NonNull
    private final String keyTitle;
    private final boolean showAttach;

    private final Analytics analytics;

    public interface ShareKeyListener {
        void onSave();
        void onShare();
        void onCopy();
        void onAttach();
        void onExport();
    }

    private ShareKeyListener listener;

    /** No-argument constructor, for the fragment manager's re-creation; no row offers export or attach. */
    public ShareKeyFragment() {
        this(false, "", false);
    }

    public ShareKeyFragment(boolean showExport, @NonNull String keyTitle, boolean showAttach) {
        this.showExport = showExport;
        this.keyTitle = keyTitle;
        this.showAttach = showAttach;

        analytics =  Analytics.getInstance();
    }

    /**
     * Throws IllegalStateException when called before onCreateView has inflated the binding.
     */
    private ShareKeyBinding getBinding() {
        if (binding == null) {
            throw new IllegalStateException();
        }
        return binding;
    }

    public void setListener(ShareKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ShareKeyBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A true showExport hides the export row and gives it no click handler. A false one wires
        // it to log EXPORT and call onExport.
        if (showExport) {
            getBinding().exportToHostAction.setVisibility(View.GONE);
        } else {
            getBinding().exportToHostAction.setOnClickListener(unused -> {
                analytics.logEvent(AnalyticsEvents.ShareKeyEvent.EXPORT);
                if (listener != null) listener.onExport();
            });
        }

        // Without attach, the divider and the attach and export rows are all hidden, whatever
        // showExport is.
        if (!showAttach) {
            getBinding().firstDivider.setVisibility(View.GONE);
            getBinding().attachToAction.setVisibility(View.GONE);
            getBinding().exportToHostAction.setVisibility(View.GONE);
        }
        // Each action logs its analytics event first. The listener call is skipped when
        // setListener has not been called, so an early click only logs.
        getBinding().saveAction.setOnClickListener(unused -> {
            analytics.logEvent(AnalyticsEvents.ShareKeyEvent.SAVE);
            if (listener != null) listener.onSave();
        });
        getBinding().shareAction.setOnClickListener(unused -> {
            analytics.logEvent(AnalyticsEvents.ShareKeyEvent.SHARE);
            if (listener != null) listener.onShare();
        });
        getBinding().copyAction.setOnClickListener(unused -> {
            analytics.logEvent(AnalyticsEvents.ShareKeyEvent.COPY);
            if (listener != null) listener.onCopy();
        });
        getBinding().attachToAction.setOnClickListener(unused -> {
            analytics.logEvent(AnalyticsEvents.ShareKeyEvent.ATTACH);
            if (listener != null) listener.onAttach();
        });

        // The key title fills the share_the_ssh_key_of string for the heading.
        getBinding().titleText.setText(getString(R.string.share_the_ssh_key_of, keyTitle));
    }

    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

    }
}
