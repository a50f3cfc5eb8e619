package com.server.auditor.ssh.client.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Gives the app's pull-to-refresh layouts their look. */
public final class SwipeRefreshHelper {

    private SwipeRefreshHelper() {
    }

    public static void setup(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(android.R.color.holo_blue_dark);
    }
}
