package bh

import android.content.Context
import android.os.Handler
import android.os.Looper
import aws.AwsCredentials
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.models.HostBucketWrapper
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Reaches Amazon S3 with the credentials the user enters: lists the account's buckets, or checks
 * the one bucket named. Remembered credentials are kept in the app's settings. Requests run on a
 * worker thread; answers come to [listener] on the main thread. The service's address is the
 * `s3_endpoint` setting, unless the JVM property of that name overrides it.
 */
class BucketsManager(private val listener: Listener) {

    interface Listener {
        fun clearFields()
        fun showCredentials(credentials: AwsCredentials)
        fun checkCredentials(credentials: AwsCredentials)
        fun onCredentialsError()
        fun setLoadingState(isLoading: Boolean)
        fun onBucketsResponse(buckets: MutableList<HostBucketWrapper?>)
        fun onBucketSelected(result: HostBucketWrapper)
        fun onBucketConnectFailed()
        fun onLoading()
        fun onOfflineError()
        fun onGeneralError(error: String)
        fun onSecretTokenError(error: String)
        fun onAccessKeyError(error: String)
    }

    private val mainThread = Handler(Looper.getMainLooper())
    private var attached = false
    private var credentials: AwsCredentials? = null

    fun attach() {
        attached = true
    }

    /** Shows the remembered credentials, else an empty form. */
    fun start() {
        val preferences = preferences()
        val accessKey = preferences.getString(KEY_ACCESS, null)
        if (accessKey == null) {
            listener.clearFields()
        } else {
            listener.showCredentials(AwsCredentials(accessKey, preferences.getString(KEY_SECRET, "")!!,
                preferences.getString(KEY_REGION, "")!!, preferences.getString(KEY_BUCKET, "")!!))
        }
    }

    /** Checks the form, remembers or forgets it, then hands it back for the bucket check. */
    fun save(credentials: AwsCredentials, remember: Boolean) {
        var valid = true
        if (credentials.accessKey.isBlank()) {
            listener.onAccessKeyError("Enter the access key")
            valid = false
        }
        if (credentials.secretToken.isBlank()) {
            listener.onSecretTokenError("Enter the secret key")
            valid = false
        }
        if (Regions.values().none { it.getName() == credentials.region }) {
            listener.onGeneralError("Choose a region")
            valid = false
        }
        if (!valid) return
        if (remember) {
            preferences().edit().putString(KEY_ACCESS, credentials.accessKey).putString(KEY_SECRET, credentials.secretToken)
                .putString(KEY_REGION, credentials.region).putString(KEY_BUCKET, credentials.bucketName).apply()
        } else {
            forget()
        }
        listener.checkCredentials(credentials)
    }

    fun forget() {
        preferences().edit().clear().apply()
    }

    /** Keeps the credentials for the account's bucket list, and loads it. */
    fun saveAwsCredentials(credentials: AwsCredentials) {
        this.credentials = credentials
        loadBuckets()
    }

    fun loadBuckets() {
        val current = credentials ?: return
        request({ listener.onCredentialsError() }) {
            val buckets: MutableList<HostBucketWrapper?> = client(current).listBuckets()
                .map { HostBucketWrapper(it.name, current.region, current.accessKey, current.secretToken) }.toMutableList()
            answer { listener.onBucketsResponse(buckets) }
        }
    }

    /** Checks that the named bucket can be reached with the keys. */
    fun connect(credentials: AwsCredentials) {
        this.credentials = credentials
        val bucket = credentials.bucketName.trim()
        request({ listener.onBucketConnectFailed() }) {
            client(credentials).listObjects(bucket)
            answer { listener.onBucketSelected(HostBucketWrapper(bucket, credentials.region, credentials.accessKey, credentials.secretToken)) }
        }
    }

    private fun request(refused: () -> Unit, call: () -> Unit) {
        listener.onLoading()
        listener.setLoadingState(true)
        WORKER.execute {
            try {
                call()
            } catch (e: AmazonServiceException) {
                answer { if (e.statusCode == 403 || e.statusCode == 404) refused() else listener.onGeneralError(e.errorMessage ?: e.toString()) }
            } catch (e: AmazonClientException) {
                answer { if (e.cause is IOException) listener.onOfflineError() else listener.onGeneralError(e.message ?: e.toString()) }
            } finally {
                answer { listener.setLoadingState(false) }
            }
        }
    }

    private fun answer(block: () -> Unit) {
        mainThread.post { if (attached) block() }
    }

    private fun preferences() = TermiusApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    companion object {
        private const val PREFERENCES = "aws_credentials"
        private const val KEY_ACCESS = "access_key"
        private const val KEY_SECRET = "secret_key"
        private const val KEY_REGION = "region"
        private const val KEY_BUCKET = "bucket"
        private val WORKER = Executors.newSingleThreadExecutor { Thread(it, "s3").apply { isDaemon = true } }

        /** The S3 service's address. */
        @JvmStatic
        val endpoint: String
            get() = System.getProperty("s3_endpoint") ?: TermiusApplication.getContext().getString(R.string.s3_endpoint)

        /** A client of the S3 service for the keys and region, path-style at [endpoint]. */
        @JvmStatic
        fun client(credentials: AwsCredentials): AmazonS3Client =
            AmazonS3Client(BasicAWSCredentials(credentials.accessKey, credentials.secretToken)).apply {
                setRegion(Region.getRegion(Regions.fromName(credentials.region)))
                setEndpoint(BucketsManager.endpoint)
                setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
            }
    }
}
