package com.server.auditor.ssh.client.sftp

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.models.HostBucketWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import s3.S3Server

/** Amazon S3 as an SFTP pane's host: credentials, then the bucket list, on the S3 stand-in. */
@RunWith(RobolectricTestRunner::class)
class AwsPickerTest {

    private val s3 = S3Server()

    @Before
    fun setUp() {
        FreshData.reset()
        s3.addAccount("AKIDTEST", "photos", "backups")
        System.setProperty("s3_endpoint", s3.url)
    }

    @After
    fun tearDown() {
        System.clearProperty("s3_endpoint")
        s3.close()
    }

    /** Opens the S3 route of the host picker from the main window's SFTP screen. */
    private var main: com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity? = null
    private var request: android.content.Intent? = null
    private var pane: com.server.auditor.ssh.client.sftp.fragments.SftpBrowserFragment? = null

    private fun openS3Picker(): SftpConnectionPickerActivity {
        val (main, screen) = openSftpScreen()
        this.main = main
        val pane = screen.getPanes()[1]
        this.pane = pane
        waitFor("host list") { pane.hostList().adapter!!.itemCount == 3 }
        pane.hostList().clickRow("Amazon S3")
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(SftpConnectionPickerActivity.ACTION_S3, request.intent.action)
        this.request = request.intent
        val picker = Robolectric.buildActivity(SftpConnectionPickerActivity::class.java, request.intent).setup().get()
        waitFor("credentials form") { picker.findViewById<View?>(R.id.access_key_edit_text) != null }
        return picker
    }

    private fun SftpConnectionPickerActivity.fillIn(accessKey: String, bucket: String = "") {
        requireViewById<TextView>(R.id.access_key_edit_text).text = accessKey
        requireViewById<TextView>(R.id.secret_key_edit_text).text = "wJalrXUtnFEMI"
        requireViewById<TextView>(R.id.specific_bucket_edit_text).text = bucket
        requireViewById<View>(R.id.region_layout).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val regions = ShadowDialog.getLatestDialog() as AlertDialog
        val index = (0 until regions.listView.adapter.count).first { regions.listView.adapter.getItem(it) == "eu-west-1" }
        shadowOf(regions.listView).performItemClick(index)
        waitFor("region") { requireViewById<TextView>(R.id.region_text_view).text.toString() == "eu-west-1" }
        requireViewById<View>(R.id.continue_button).performClick()
    }

    @Test
    fun credentialsListTheBucketsAndTheTappedOneGoesBack() {
        val picker = openS3Picker()
        picker.fillIn("AKIDTEST")
        waitFor("bucket list") { picker.findViewById<androidx.recyclerview.widget.RecyclerView?>(R.id.buckets_recycler_view)?.adapter?.itemCount == 2 }
        picker.requireViewById<androidx.recyclerview.widget.RecyclerView>(R.id.buckets_recycler_view).clickRow("photos")
        waitFor("picked") { picker.isFinishing }
        assertEquals(1002, shadowOf(picker).resultCode)
        val bucket = shadowOf(picker).resultIntent.getParcelableExtra<HostBucketWrapper>("selected_aws_host")!!
        assertEquals("photos", bucket.bucketName)
        assertEquals("eu-west-1", bucket.region)
    }

    @Test
    fun namedBucketGoesStraightBack() {
        val picker = openS3Picker()
        picker.fillIn("AKIDTEST", bucket = "backups")
        waitFor("picked") { picker.isFinishing }
        assertEquals(1002, shadowOf(picker).resultCode)
        assertEquals("backups", shadowOf(picker).resultIntent.getParcelableExtra<HostBucketWrapper>("selected_aws_host")!!.bucketName)
    }

    @Test
    fun unknownAccessKeyIsMarkedOnTheForm() {
        val picker = openS3Picker()
        picker.fillIn("AKIDWRONG")
        waitFor("error") { picker.requireViewById<TextInputLayout>(R.id.access_key_input_layout).error == "The access key is invalid" }
        assertEquals(false, picker.isFinishing)
    }

    @Test
    fun bucketOpensInThePaneWithItsObjectsAndStorageClass() {
        s3.putObject("photos", "2024/beach.jpg", "jpg".toByteArray())
        s3.putObject("photos", "cover.png", "png".toByteArray(), storageClass = "GLACIER")
        val picker = openS3Picker()
        picker.fillIn("AKIDTEST", bucket = "photos")
        waitFor("picked") { picker.isFinishing }
        shadowOf(main!!).receiveResult(request!!, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val pane = pane!!
        waitFor("bucket listing") { pane.names() == listOf("..", "2024", "cover.png") }

        pane.fileList().clickRow("cover.png", long = true)
        pane.onActionItemClicked(actionMode(pane), org.robolectric.fakes.RoboMenuItem(R.id.change_storage_class))
        waitFor("storage class") {
            (ShadowDialog.getLatestDialog() as AlertDialog?)?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "GLACIER"
        }
        answerLatestDialog()

        // A renamed object keeps its data (the client sends it chunk-signed).
        pane.fileList().clickRow("cover.png", long = true)
        pane.onActionItemClicked(actionMode(pane), org.robolectric.fakes.RoboMenuItem(R.id.rename))
        answerLatestDialog("front.png")
        waitFor("renamed") { pane.names().contains("front.png") }
        assertEquals("png", String(s3.getObject("photos", "front.png")!!))

        pane.fileList().clickRow("2024")
        waitFor("folder listing") { pane.names() == listOf("..", "beach.jpg") }
        pane.fileList().clickRow("beach.jpg", long = true)
        pane.onActionItemClicked(actionMode(pane), org.robolectric.fakes.RoboMenuItem(R.id.delete))
        answerLatestDialog()
        waitFor("deleted") { s3.getObject("photos", "2024/beach.jpg") == null }
    }

    private fun actionMode(pane: com.server.auditor.ssh.client.sftp.fragments.SftpBrowserFragment): androidx.appcompat.view.ActionMode =
        com.server.auditor.ssh.client.sftp.fragments.SftpBrowserFragment::class.java.getDeclaredField("actionMode")
            .apply { isAccessible = true }.get(pane) as androidx.appcompat.view.ActionMode
}
