/*
 * Retry screen contract: set up, close the flow, or retry last request.
 */
package com.server.auditor.ssh.client.contracts;

import moxy.MvpView;

public interface RetryFlowView extends MvpView {
    void initView();

    void closeFlow();

    void retryLastRequest();
}
