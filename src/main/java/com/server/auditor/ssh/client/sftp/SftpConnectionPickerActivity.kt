/*
 * The activity is a shell: onCreate places one fragment, chosen by the intent's action, and that
 * fragment or this activity then sets the result and finishes. Only the device folder result is
 * set here, through PickerListener; the vault host list sets its own. An unrecognized action
 * finishes the activity without setting a result.
 */
package com.server.auditor.ssh.client.sftp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.editor.HostEditFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.iaas.aws.fragments.LocalStoragePickerFragment
import com.server.auditor.ssh.client.models.Host
import hostinfo.PickerContract

/**
 * Picks what an SFTP pane opens. The action names the route: "localFromMainScreen" a folder of
 * this device (result 1000, "selected_local_host"); "s3FromMainScreen" an Amazon S3 bucket
 * (result 1002, "selected_aws_host"); "newHostFromMainScreen" and "editHostFromMainScreen" (with
 * the host as "connection_bundle") the host editor; none, a host of the vault. A vault host, saved
 * or picked, comes back as result 1001, "selected_remote_host".
 */
class SftpConnectionPickerActivity : AppCompatActivity(), PickerContract.PickerListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sftp_connection_picker_activity)
        // Runs only on a fresh start; after recreation the restored fragment stays and is not
        // rebuilt from the intent.
        if (savedInstanceState == null) {
            // getParcelableExtra without a class argument is deprecated on newer Android versions.
            @Suppress("DEPRECATION")
            val fragment = when (intent.action) {
                ACTION_LOCAL -> LocalStoragePickerFragment.newInstance(this)
                ACTION_S3 -> NavHostFragment.create(R.xml.aws_flow)
                // Both host actions open the editor with whatever connection_bundle the intent
                // carries, or null when there is none.
                ACTION_NEW_HOST, ACTION_EDIT_HOST -> HostEditFragment.newInstance(intent.getParcelableExtra("connection_bundle"))
                // An intent with no action at all lists the vault's hosts.
                null -> SftpHostListFragment()
                else -> null
            }
            // An action outside these cases leaves nothing to show, so the activity finishes at
            // once with no result set.
            if (fragment == null) {
                finish()
                return
            }
            // The host editor's identity picker takes its place in the inner frame.
            val container = if (fragment is HostEditFragment) R.id.content_frame else R.id.sftp_picker_container
            supportFragmentManager.beginTransaction().replace(container, fragment).commit()
        }
    }

    /** A folder of this device was picked. */
    override fun onHostSelected(host: Host) {
        // Sets RESULT_LOCAL with the host under selected_local_host in the returned intent.
        setResult(RESULT_LOCAL, Intent().putExtra("selected_local_host", host))
        finish()
    }

    companion object {
        const val ACTION_LOCAL = "localFromMainScreen"
        const val ACTION_S3 = "s3FromMainScreen"
        const val ACTION_NEW_HOST = "newHostFromMainScreen"
        const val ACTION_EDIT_HOST = "editHostFromMainScreen"
        /**
         * These result codes let the caller tell a device folder from a vault host.
         */
        const val RESULT_LOCAL = 1000
        const val RESULT_REMOTE = 1001
    }
}
