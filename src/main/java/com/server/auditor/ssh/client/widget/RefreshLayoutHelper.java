/*
 * Sets the primary theme colour as the spinner colour of a pull-to-refresh layout; the class holds
 * only this static helper.
 */
package com.server.auditor.ssh.client.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;

/** Gives the app's pull-to-refresh layouts their spinner colour. */
public final class RefreshLayoutHelper {

    private RefreshLayoutHelper() {
    }

    public static void apply(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.md_theme_primary);
    }
}
