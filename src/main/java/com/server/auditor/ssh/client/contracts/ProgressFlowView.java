/*
 * Flow view that shows a timestamped message or an untyped item list.
 */
package com.server.auditor.ssh.client.contracts;

import java.util.List;

public interface ProgressFlowView extends BaseFlowView {
    void showTimestampedMessage(String errorMessage, long timestamp);

    void showItems(List messages);
}
