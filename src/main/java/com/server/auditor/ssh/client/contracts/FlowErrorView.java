/*
 * Flow view that adds a loading indicator and error message display.
 */
package com.server.auditor.ssh.client.contracts;

public interface FlowErrorView extends BaseFlowView {
    void showLoading();

    void hideLoading();

    void showErrorMessage(String errorMessage);
}
