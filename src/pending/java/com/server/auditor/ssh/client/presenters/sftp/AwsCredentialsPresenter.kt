package com.server.auditor.ssh.client.presenters.sftp

import bh.BucketsManager
import com.server.auditor.ssh.client.contracts.AwsCredentialsView
import com.server.auditor.ssh.client.models.HostBucketWrapper
import analytics.Analytics
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope
import ng.AwsCredentials

/**
 * Presenter for the cloud-bucket credentials dialog, and the BucketsManager.Listener that receives
 * its results; every view update is posted through presenterScope so it reaches the view state
 * from the presenter's coroutine scope.
 */
class AwsCredentialsPresenter : MvpPresenter<AwsCredentialsView>(), BucketsManager.Listener {

    companion object
    private val analytics = Analytics.getInstance()
    /**
     * Passing this before the constructor finishes registers the presenter as the listener, so
     * callbacks must not arrive until onFirstViewAttach calls attach and start.
     */
    private val bucketsManager = BucketsManager(this)

    override fun clearFields() {
        presenterScope.launch {
            viewState.setAccessKey("")
            viewState.setSecretToken("")
            viewState.setRegion("")
            viewState.setBucketNameError("")
            viewState.setButtonEnabled(false)
        }
    }

    fun dismissDialog() {
        presenterScope.launch {
            viewState.dismissDialog()
        }
    }

    fun loadBuckets() {
        presenterScope.launch {
            bucketsManager.loadBuckets()
        }
    }

    fun showCredentialsForm() {
        presenterScope.launch {
            viewState.showCredentialsForm()
        }
    }

    fun showBucketsEmpty() {
        presenterScope.launch {
            viewState.showBucketsEmpty()
        }
    }

    override fun showCredentials(credentials: AwsCredentials) {
        presenterScope.launch {
            viewState.setAccessKey(credentials.accessKey)
            viewState.setSecretToken(credentials.secretToken)
            viewState.setRegion(credentials.region)
            // The bucket name is sent to the bucket-name error setter, so a stored bucket shows up
            // in that error slot and not as a field value.
            viewState.setBucketNameError(credentials.bucketName)
        }
    }

    fun saveCredentials(credentials: AwsCredentials, isRememberSwitched: Boolean) {
        presenterScope.launch {
            // The analytics cache is cleared before the save starts, so any cached analytics data
            // is cleared even if the save later fails.
            analytics.clearCache()
            bucketsManager.save(credentials, isRememberSwitched)
        }
    }

    fun clearErrors() {

    }

    override fun checkCredentials(credentials: AwsCredentials) {
        presenterScope.launch {
            // A blank bucket name, including one of only spaces, saves the credentials without
            // connecting; a non-blank name triggers a connect to that one bucket.
            if (credentials.bucketName.isBlank()) {
                bucketsManager.saveAwsCredentials(credentials)
            } else {
                bucketsManager.connect(credentials)
            }
        }
    }

    override fun onCredentialsError() {
        presenterScope.launch {
            analytics.logError("Incorrect credentials to receive buckets")
            viewState.setProgressVisible(false)
            viewState.setAccessKeyError("The access key is invalid")
            viewState.setSecretTokenError("The secret token is invalid")
            // The general message is reset to empty so that only the field errors are visible
            // after a credentials failure.
            viewState.setErrorMessage("")
        }
    }

    override fun setLoadingState(isLoading: Boolean) {
        presenterScope.launch {
            // The button's enabled state follows isLoading directly, so the button is enabled
            // while loading and disabled when loading ends.
            viewState.setButtonEnabled(isLoading)
        }
    }

    override fun onBucketsResponse(buckets: MutableList<HostBucketWrapper?>) {
        presenterScope.launch {
            analytics.logSuccess()
            viewState.showBuckets(buckets)
        }
    }

    override fun onBucketSelected(result: HostBucketWrapper) {
        presenterScope.launch {
            analytics.logSuccess()
            viewState.selectBucket(result)
        }
    }

    override fun onBucketConnectFailed() {
        presenterScope.launch {
            analytics.logError("Incorrect credentials to connect to specific bucket")
            viewState.setProgressVisible(false)
            viewState.setAccessKeyError("The access key is invalid")
            viewState.setSecretTokenError("The secret token is invalid")
            viewState.setErrorMessage("")
            viewState.setBucketNameError("The specific bucket name is invalid")
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The initial state is shown before the manager is attached and started, so any early
        // callback lands on a view that has already been set up.
        viewState.showInitialState()
        bucketsManager.attach()
        bucketsManager.start()
    }

    override fun onLoading() {
        presenterScope.launch {
            viewState.setProgressVisible(true)
        }
    }

    override fun onOfflineError() {
        presenterScope.launch {
            viewState.showOfflineError()
        }
    }

    override fun onGeneralError(error: String) {
        presenterScope.launch {
            viewState.setErrorMessage(error)
        }
    }

    override fun onSecretTokenError(error: String) {
        presenterScope.launch {
            viewState.setSecretTokenError(error)
        }
    }

    override fun onAccessKeyError(error: String) {
        presenterScope.launch {
            viewState.setAccessKeyError(error)
        }
    }
}
