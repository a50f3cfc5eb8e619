package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.navigation.NavigationPopUpWhenLargeActivity.NoticeScreen
import com.server.auditor.ssh.client.sftp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repositories.PromoRepository

@RunWith(RobolectricTestRunner::class)
class QuickImportPromoTest {

    @After
    fun reset() {
        PromoRepository.next = PromoRepository.PromoResult.Empty
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NavigationPopUpWhenLargeActivity::class.java)
            .putExtra(NavigationPopUpWhenLargeActivity.DESTINATION_EXTRA,
                NavigationPopUpWhenLargeActivity.NavigationDestination.Notice(NoticeScreen.QUICK_IMPORT))
        return Robolectric.buildActivity(NavigationPopUpWhenLargeActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun Activity.message() = findViewById<TextView>(R.id.promo_message)!!.text.toString()

    private fun Activity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    @Test
    fun importWithSomethingOnTheDesktopShowsHowToSendIt() {
        PromoRepository.next = PromoRepository.PromoResult.Available
        val promo = open()
        assertEquals("Import your hosts from the desktop app in one go.", promo.message())
        promo.click(R.id.import_button)
        waitFor { promo.message().startsWith("Open the desktop app") }
    }

    @Test
    fun aFailedSourceShowsItsErrorAndOffersARetry() {
        PromoRepository.next = PromoRepository.PromoResult.Failed("The desktop app did not answer.")
        val promo = open()
        promo.click(R.id.import_button)
        waitFor { promo.message() == "The desktop app did not answer." }
        assertEquals(View.VISIBLE, promo.findViewById<View>(R.id.retry_button)!!.visibility)

        PromoRepository.next = PromoRepository.PromoResult.Empty
        promo.click(R.id.import_button)
        waitFor { promo.isFinishing }
    }

    @Test
    fun nothingToImportClosesThePromotion() {
        val promo = open()
        promo.click(R.id.import_button)
        waitFor { promo.isFinishing }
        assertTrue(promo.isFinishing)
    }
}
