/*
 * Supplies an accessibility delegate whose event initialization does nothing, so the host view's
 * default event setup is skipped.
 */
package com.server.auditor.ssh.client.navigation.sshkey

import android.view.View
import android.view.accessibility.AccessibilityEvent

class EmptyAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {}
}
