/*
 * Serves only as a namespace for event classes; the private constructor prevents instantiation.
 */
package com.server.auditor.ssh.client.navigation;

/** Events of the main window's keyboard shortcuts, posted on the event bus. */
public final class NavigationEvents {

    /** The "new item" shortcut was pressed. */
    public static class NewItemEvent {
    }

    private NavigationEvents() {
    }
}
