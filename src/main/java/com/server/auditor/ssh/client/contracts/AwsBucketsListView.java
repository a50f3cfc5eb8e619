/*
 * The presenter calls these to show the bucket list, report the chosen bucket and close the
 * screen.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import moxy.MvpView;

/** The list of an account's S3 buckets to pick from. */
public interface AwsBucketsListView extends MvpView {
    void showBuckets(List<HostBucketWrapper> bucketsArrayList);

    void onBucketSelected(HostBucketWrapper hostBucketWrapper);

    void closeScreen();
}
