/*
 * Keeps the last text shown as the path, with the label Root mapped to /, and on a tap works out
 * the parent folder from it and hands that to the listener. setPathView must run before
 * setPathText, which writes to the view it stored.
 */
package com.server.auditor.ssh.client.sftp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Shows a pane's current folder; a tap on it asks to go to the folder above. */
public class PathIndicator {

    public interface OnDirectoryChosenListener {
        void onDirectoryChosen(String path);
    }

    private final Context context;
    private final OnDirectoryChosenListener listener;
    private TextView pathView;
    /**
     * Starts empty, so a tap before any text is set sends nothing.
     */
    private String path = "";

    public PathIndicator(Context context, OnDirectoryChosenListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPathView(View view) {
        pathView = (TextView) view;
        pathView.setOnClickListener(v -> {
            // For example, /home/user gives /home and /home gives /; a bare / or a path with no
            // slash sends nothing.
            int slash = path.lastIndexOf('/');
            if (slash >= 0 && path.length() > 1) {
                listener.onDirectoryChosen(slash == 0 ? "/" : path.substring(0, slash));
            }
        });
    }

    public void setPathText(String text) {
        if (!"Root".equals(text)) {
            path = text;
        } else {
            path = "/";
        }
        pathView.setText(text);
    }
}
