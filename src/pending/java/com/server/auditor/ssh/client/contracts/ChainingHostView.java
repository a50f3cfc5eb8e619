package com.server.auditor.ssh.client.contracts;

import android.text.SpannableStringBuilder;

import com.server.auditor.ssh.client.models.ChainingHost;

import java.util.ArrayList;

import moxy.MvpView;
import chaining.ChainingHostList;

/**
 * Screen contract for listing chaining hosts and picking one.
 */
public interface ChainingHostView extends MvpView {

    void initView();

    void hideLoading();

    /**
     * The list is a raw ArrayList, so its element type is not enforced here.
     */
    void showChainingHosts(ArrayList hosts);

    void showHostSelection(ChainingHostList.HostSelection tag);

    void showMessage(SpannableStringBuilder message);

    void showEmptyHosts();

    void showErrorMessage(String message);

    /**
     * Removes the hosts whose identifiers are given, leaving the others shown.
     */
    void removeHosts(long[] identifiers);

    void showChainingHostDetails(ChainingHost hostDetails);

}
