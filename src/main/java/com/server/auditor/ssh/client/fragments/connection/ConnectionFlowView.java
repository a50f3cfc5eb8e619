/*
 * Defines the contract each step view of the new connection flow implements: wire its listeners
 * once, then render whatever step it is handed. Every optional hook defaults to doing nothing, so
 * a view overrides only the ones its layout supports. ConnectionFlowViewDefaults repeats those
 * no-ops as static methods that take the view as an argument.
 */
package com.server.auditor.ssh.client.fragments.connection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Renders a single step of the new connection flow.
 */
public interface ConnectionFlowView {
    void setupListeners();
    /**
     * Implementations cast the step to their own subtype, so handing a view a step of another kind
     * fails with ClassCastException.
     */
    void showStep(NewConnectionFlowDialog.ConnectionFlowStep step);
    default void enableNextButton() {
    }
    default void setEditButtonVisible(boolean visible) {
    }

    default void disableNextButton() {
    }

    default void invokeCallback(Function0 callback) {
    }

    default void withInputField(Function1 callback) {
    }

    /**
     * Static no-op counterparts of the interface's default methods.
     */
    abstract class ConnectionFlowViewDefaults {
        public static void enableNextButton(ConnectionFlowView connectionFlowView) {
        }

        public static void setEditButtonVisible(ConnectionFlowView connectionFlowView, boolean z) {
        }

        public static void disableNextButton(ConnectionFlowView connectionFlowView) {
        }

        public static void invokeCallback(ConnectionFlowView connectionFlowView, Function0 callback) {
        }

        public static void withInputField(ConnectionFlowView connectionFlowView, Function1 callback) {
        }
    }
}
