/*
 * The presenter drives the S3 credentials form through these calls. It fills the region, key,
 * token and bucket fields, shows progress, the menu button and per-field or general errors, and
 * then either opens the bucket list or ends the screen with a chosen bucket.
 */
package com.server.auditor.ssh.client.contracts;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

import moxy.MvpView;

/** The Amazon S3 credentials screen: the form, its errors, and where it goes next. */
public interface AwsCredentialsContract extends MvpView {
    void initView();

    void showNetworkError();

    void setLoadingVisibility(boolean value);

    void setMenuButtonVisibility(boolean value);

    void setRegion(String region);

    void setSecretTokenValue(String secretTokenValue);

    void setAccessKeyValue(String accessKeyValue);

    void setSpecificBucket(String specificBucket);

    void navigateToBucketsList(List<HostBucketWrapper> buckets);

    void finishWithSelectedHost(HostBucketWrapper hostBucketWrapper);

    void showPopupMenu();

    void navigateBack();

    void showAccessKeyError(String errorMessage);

    void showSpecificBucketError(String errorMessage);

    void showErrorMessage(String errorMessage);

    void showRegionPicker();
}
