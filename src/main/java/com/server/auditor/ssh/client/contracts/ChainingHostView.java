/*
 * Declares the view calls a Moxy presenter makes to show a list of Host entries, a host selection,
 * a message, an empty or error state, and the details of one ChainingHost.
 */
package com.server.auditor.ssh.client.contracts;

import android.text.SpannableStringBuilder;

import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;

import moxy.MvpView;
import osmodel.ChainingHostList;

public interface ChainingHostView extends MvpView {

    void initView();

    void hideLoading();

    void showChainingHosts(ArrayList<Host> hosts);

    void showHostSelection(ChainingHostList.HostSelection tag);

    void showMessage(SpannableStringBuilder message);

    void showEmptyHosts();

    void showErrorMessage(String message);

    void removeHosts(long[] identifiers);

    void showChainingHostDetails(ChainingHost hostDetails);

}
