/*
 * Dialog-side view contract extending StatusView: alerts, errors, progress dialog, dismissal, and
 * showing a help article or its details.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.help.HelpArticle;

public interface DialogActionsView extends StatusView {
    void showAlert(String messageTitle, String message);

    void dismissDialog();

    void showItem(HelpArticle article);

    void showProgressDialog();

    void hideProgressDialog();

    void showErrorMessage(String errorMessage);

    void showItemDetails(HelpArticle article);
}
