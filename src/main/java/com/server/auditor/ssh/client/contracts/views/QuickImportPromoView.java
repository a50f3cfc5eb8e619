/*
 * Presenter calls for the quick-import screen, queued by QuickImportPromoViewState: import and
 * retry buttons take ProgressButton states, content and error views are switched on, and ViewEvent
 * values come from QuickImportDesktopPromoScreenPresenter.
 */
package com.server.auditor.ssh.client.contracts.views;

import com.server.auditor.ssh.client.presenters.QuickImportDesktopPromoScreenPresenter;
import com.server.auditor.ssh.client.widget.ProgressButton;

import moxy.MvpView;

/** The quick-import promotion: its buttons' states, its content and its one-off events. */
public interface QuickImportPromoView extends MvpView {
    void initView();

    void setImportButtonState(ProgressButton.ProgressButtonState state);

    void setRetryButtonState(ProgressButton.ProgressButtonState state);

    void showPromoContent();

    void showErrorState();

    void showEvent(QuickImportDesktopPromoScreenPresenter.ViewEvent event);
}
