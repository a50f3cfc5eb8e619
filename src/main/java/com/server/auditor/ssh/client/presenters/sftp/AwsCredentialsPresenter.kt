/*
 * Connects an AWS credentials screen to a BucketsManager. User actions such as continuing,
 * forgetting credentials or loading buckets go to the manager. The manager's results come back
 * through the overridden callbacks and become view updates. Nearly every view command is launched
 * in presenterScope, which ties it to the presenter's lifetime. Analytics records a success when
 * buckets arrive or one is selected, and records an error when a credentials or bucket check
 * fails.
 */
package com.server.auditor.ssh.client.presenters.sftp

import bh.BucketsManager
import com.server.auditor.ssh.client.contracts.AwsCredentialsContract
import com.server.auditor.ssh.client.models.HostBucketWrapper
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import aws.AwsCredentials

class AwsCredentialsPresenter : MvpPresenter<AwsCredentialsContract>(), BucketsManager.Listener {

    companion object
    private val analytics = Analytics.getInstance()
    /**
     * Built with this presenter as its listener, so the manager reports back through the override
     * methods below.
     */
    private val bucketsManager = BucketsManager(this)

    /**
     * Empties all four form fields and hides the loading indicator. onForgetCredentialsClicked
     * relies on this after the manager forgets the stored credentials.
     */
    override fun clearFields() {
        presenterScope.launch {
            viewState.setAccessKeyValue("")
            viewState.setSecretTokenValue("")
            viewState.setRegion("")
            viewState.setSpecificBucket("")
            viewState.setLoadingVisibility(false)
        }
    }

    fun onBackPressed() {
        presenterScope.launch {
            viewState.navigateBack()
        }
    }

    fun loadBuckets() {
        presenterScope.launch {
            bucketsManager.loadBuckets()
        }
    }

    fun showCredentialsForm() {
        presenterScope.launch {
            viewState.initView()
        }
    }

    fun showBucketsEmpty() {
        presenterScope.launch {
            viewState.showErrorMessage("No buckets")
        }
    }

    override fun showCredentials(credentials: AwsCredentials) {
        presenterScope.launch {
            viewState.setAccessKeyValue(credentials.accessKey)
            viewState.setSecretTokenValue(credentials.secretToken)
            viewState.setRegion(credentials.region)
            viewState.setSpecificBucket(credentials.bucketName)
        }
    }

    /**
     * The analytics cache is cleared before the manager receives the credentials and the remember
     * choice.
     */
    fun onContinueClicked(credentials: AwsCredentials, isRememberSwitched: Boolean) {
        presenterScope.launch {
            analytics.clearCache()
            bucketsManager.save(credentials, isRememberSwitched)
        }
    }

    fun clearErrors() {

    }

    override fun checkCredentials(credentials: AwsCredentials) {
        presenterScope.launch {
            // A blank name such as "" or "  " routes the credentials to saveAwsCredentials. Any
            // non-blank name makes the manager connect to that bucket directly.
            if (credentials.bucketName.isBlank()) {
                bucketsManager.saveAwsCredentials(credentials)
            } else {
                bucketsManager.connect(credentials)
            }
        }
    }

    /**
     * Hides the loading indicator first, then flags both the access key and the secret token. This
     * callback carries no detail on which one was wrong.
     */
    override fun onCredentialsError() {
        presenterScope.launch {
            analytics.logError("Incorrect credentials to receive buckets")
            viewState.setLoadingVisibility(false)
            viewState.showAccessKeyError("The access key is invalid")
            viewState.showErrorMessage("The secret token is invalid")
        }
    }

    override fun setLoadingState(isLoading: Boolean) {
        presenterScope.launch {
            viewState.setLoadingVisibility(isLoading)
        }
    }

    /**
     * Null entries are dropped before navigation, so the view gets only real buckets. For example,
     * [a, null, b] becomes [a, b].
     */
    override fun onBucketsResponse(buckets: MutableList<HostBucketWrapper?>) {
        presenterScope.launch {
            analytics.logSuccess()
            viewState.navigateToBucketsList(buckets.filterNotNull())
        }
    }

    override fun onBucketSelected(result: HostBucketWrapper) {
        presenterScope.launch {
            analytics.logSuccess()
            viewState.finishWithSelectedHost(result)
        }
    }

    /**
     * Same steps as onCredentialsError, plus an error on the specific bucket field.
     */
    override fun onBucketConnectFailed() {
        presenterScope.launch {
            analytics.logError("Incorrect credentials to connect to specific bucket")
            viewState.setLoadingVisibility(false)
            viewState.showAccessKeyError("The access key is invalid")
            viewState.showErrorMessage("The secret token is invalid")
            viewState.showSpecificBucketError("The specific bucket name is invalid")
        }
    }

    fun onMenuButtonClicked() {
        presenterScope.launch { viewState.showPopupMenu() }
    }

    fun onRegionClicked() {
        presenterScope.launch { viewState.showRegionPicker() }
    }

    fun onRememberCredentialsChanged() {
        clearErrors()
    }

    /**
     * forget runs immediately, before clearFields queues the field reset in presenterScope.
     */
    fun onForgetCredentialsClicked() {
        bucketsManager.forget()
        clearFields()
    }

    /**
     * Sets up the view first, then attaches and starts the manager, so the view is ready before
     * the manager begins work.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        bucketsManager.attach()
        bucketsManager.start()
    }

    override fun onLoading() {
        presenterScope.launch {
            viewState.setLoadingVisibility(true)
        }
    }

    override fun onOfflineError() {
        presenterScope.launch {
            viewState.showNetworkError()
        }
    }

    override fun onGeneralError(error: String) {
        presenterScope.launch {
            viewState.showErrorMessage(error)
        }
    }

    /**
     * Shown as a general message, unlike access key errors, which go to their own field.
     */
    override fun onSecretTokenError(error: String) {
        presenterScope.launch {
            viewState.showErrorMessage(error)
        }
    }

    override fun onAccessKeyError(error: String) {
        presenterScope.launch {
            viewState.showAccessKeyError(error)
        }
    }
}
