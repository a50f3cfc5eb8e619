/*
 * Hosts the new-crypto flow. In onCreate it gets the shared presenter, passes it the action id
 * from the launching intent, and then shows whichever screen fragment the presenter asks for. Back
 * presses go to the presenter, which answers through onCancel or onSuccess to set the result and
 * finish. The two link callbacks open a URL from resources in a browser, or show that URL in a
 * dialog when no app can open it. Work the presenter triggers waits until the activity is at least
 * started.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity

class NewCryptoActivity : TransparentStatusBarActivity(), NewCryptoPresenter.NewCryptoView {

    companion object

    private lateinit var presenter: NewCryptoPresenter

    @SuppressLint("SourceLockedOrientationActivity")
    private fun lockOrientationOnPhone() {
        // Tablets keep free rotation, and every other device is pinned to portrait.
        if (resources.getBoolean(R.bool.isTablet)) {
            return
        }
        
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCancel() {
        // Setting the result and finishing wait until the activity is started, so a call that
        // arrives while it is stopped takes effect after it restarts.
        lifecycleScope.launchWhenStarted {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onPasswordCheckLinkClick() {
        lifecycleScope.launchWhenStarted {
            val url = this@NewCryptoActivity.getString(R.string.how_we_check_passwords)
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            // resolveActivity returns null when no installed app handles the view intent; the
            // dialog then replaces startActivity, which would throw ActivityNotFoundException.
            val isAbleToHandleRequest = browserIntent.resolveActivity(packageManager) != null

            if (isAbleToHandleRequest) {
                startActivity(browserIntent)
            } else {
                MaterialAlertDialogBuilder(this@NewCryptoActivity)
                        .setTitle(R.string.message_could_not_open_browser)
                        .setMessage(url)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
            }
        }
    }

    override fun showScreen(view: NewCryptoPresenter.ScreenView) {
        // Any screen that isn't a Fragment is silently ignored.
        if (view is Fragment) {
            lifecycleScope.launchWhenStarted {
                // replace swaps out whatever screen is in the container. No back stack entry is
                // added, so the back key never pops screens.
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.fragment_fade_enter,
                        R.anim.fragment_fade_exit)
                    .replace(
                        R.id.fragment_container,
                        view as Fragment
                    ).commit()
            }
        }
    }

    override fun onBackPressed() {
        // super isn't called, so back never finishes the activity by itself; the presenter decides
        // whether to cancel or move between screens.
        presenter.onBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is requested before super.onCreate and setContentView, so the lock is in
        // place before the layout is first built.
        lockOrientationOnPhone()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_crypto_activity_layout)

        // When the extra is missing, 0 is used and passed to the presenter unchanged.
        val actionId = intent.getIntExtra(
            "action_id",
            0
        )

        // The view model is scoped to this activity, so CheckingSetupFragment gets this same
        // instance as its presenter.
        presenter = ViewModelProvider(this)[NewCryptoViewModel::class.java]
        presenter.onMainViewCreate(this, actionId)
    }

    override fun onEncryptionLinkClick() {
        lifecycleScope.launchWhenStarted {
            val url = this@NewCryptoActivity.getString(R.string.new_crypto_new_encryption_link)
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            val isAbleToHandleRequest = browserIntent.resolveActivity(packageManager) != null

            if (isAbleToHandleRequest) {
                startActivity(browserIntent)
            } else {
                MaterialAlertDialogBuilder(this@NewCryptoActivity)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(url)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }

    override fun onSuccess() {
        lifecycleScope.launchWhenStarted {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
