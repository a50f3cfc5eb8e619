/*
 * Walks the introductory-offer survey: a pitch screen, then the app-usage, managed-devices and
 * needed-tools stages, each reached with Continue. Every stage writes its answer into the saved
 * state of the survey flow's own back-stack entry under a fixed key, and flowResult reads it back
 * there after Continue, Skip or Back. The tests check what each stage records, what Skip and Back
 * drop, when Continue is enabled, and whether Back on the pitch may leave the graph, which the
 * allowBackNavigation argument decides.
 */
package premium

import android.widget.Button
import android.widget.CheckBox
import androidx.core.os.bundleOf
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurvey
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyAppUsageType
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyHardwareTools
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyManageDeviceType
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveySecurityTools
import com.server.auditor.ssh.client.contracts.IntroductoryOfferSurveyTunnellingTools
import com.server.auditor.ssh.client.fragments.AppUsageSurveyScreen
import com.server.auditor.ssh.client.fragments.IntroductoryOfferBeforeSurveyScreen
import com.server.auditor.ssh.client.fragments.ManageDevicesSurveyScreen
import com.server.auditor.ssh.client.fragments.NeededToolsSurveyScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurveyFlowTest {

    /**
     * Starts the introductory-offer graph at the pitch screen; allowBack becomes the
     * allowBackNavigation argument, which decides whether Back on the pitch pops it.
     */
    private fun startBeforeSurvey(allowBack: Boolean) = FlowHost(
        R.xml.introductory_offer_flow,
        R.id.introductoryOfferBeforeSurveyScreen,
        bundleOf("allowBackNavigation" to allowBack)
    )

    /**
     * Results live on the survey graph's back-stack entry rather than on the current screen's, so
     * they stay readable after the stage that wrote them is gone; get returns null for a key that
     * was never set.
     */
    private fun FlowHost.flowResult(key: String): Any? =
        navController.getBackStackEntry(R.id.introductory_offer_survey_flow).savedStateHandle.get<Any>(key)

    /**
     * Ticking a box fires its change listener, and idle then runs the queued main-thread work, so
     * state such as Continue's enabled flag is current before the next assertion.
     */
    private fun FlowHost.check(id: Int) {
        view<CheckBox>(id).isChecked = true
        idle()
    }

    @Test
    fun pitchThenThreeStagesRecordEachAnswer() {
        val flow = startBeforeSurvey(allowBack = true)
        assertTrue(flow.screen is IntroductoryOfferBeforeSurveyScreen)

        flow.click(R.id.continue_button)
        assertTrue(flow.screen is AppUsageSurveyScreen)
        // Continue stays disabled until a usage type is picked.
        assertFalse(flow.view<Button>(R.id.continue_button).isEnabled)
        // The usage type is a single choice: Work and then Personal leaves only Personal recorded.
        flow.click(R.id.work_button)
        flow.click(R.id.personal_button)
        assertTrue(flow.view<Button>(R.id.continue_button).isEnabled)
        flow.click(R.id.continue_button)

        val usage = flow.flowResult("APP_USAGE_SURVEY_SCREEN_RESULT_KEY") as IntroductoryOfferSurvey.AppUsageType
        assertEquals(IntroductoryOfferSurveyAppUsageType.Personal, usage.selectedType)
        assertTrue(usage.completed)
        assertTrue(flow.screen is ManageDevicesSurveyScreen)

        flow.check(R.id.cloud_infrastructure_button)
        flow.check(R.id.iot_devices_button)
        flow.click(R.id.continue_button)

        val devices = flow.flowResult("MANAGE_DEVICES_SURVEY_SCREEN_RESULT_KEY") as IntroductoryOfferSurvey.ManageDevices
        assertEquals(
            setOf(IntroductoryOfferSurveyManageDeviceType.CloudInfrastructure, IntroductoryOfferSurveyManageDeviceType.IoTDevices),
            devices.selectedTypes
        )
        assertTrue(devices.completed)
        assertTrue(flow.screen is NeededToolsSurveyScreen)

        flow.check(R.id.jump_hosts_button)
        flow.check(R.id.serial_cable_button)
        flow.check(R.id.fido2_keys_button)
        flow.click(R.id.continue_button)

        val tools = flow.flowResult("NEEDED_TOOLS_SURVEY_SCREEN_RESULT_KEY") as IntroductoryOfferSurvey.NeededTools
        assertTrue(tools.completed)
        // JumpHosts is compared through its INSTANCE, while the hardware and security tools are
        // compared as plain values.
        assertEquals(setOf(IntroductoryOfferSurveyTunnellingTools.JumpHosts.INSTANCE), tools.selectedTunnellingTools)
        assertEquals(setOf(IntroductoryOfferSurveyHardwareTools.SerialCable), tools.selectedHardwareTools)
        assertEquals(setOf(IntroductoryOfferSurveySecurityTools.FIDO2Keys), tools.selectedSecurityTools)
    }

    @Test
    fun skippingAStageDropsItsAnswer() {
        val flow = startBeforeSurvey(allowBack = true)
        flow.click(R.id.continue_button)
        // Education is picked, but Skip marks the stage completed with no type, so a skipped stage
        // keeps none of its picks.
        flow.click(R.id.education_button)
        flow.click(R.id.skip_button)

        val usage = flow.flowResult("APP_USAGE_SURVEY_SCREEN_RESULT_KEY") as IntroductoryOfferSurvey.AppUsageType
        assertNull(usage.selectedType)
        assertTrue(usage.completed)

        flow.check(R.id.hardware_button)
        flow.click(R.id.skip_button)
        val devices = flow.flowResult("MANAGE_DEVICES_SURVEY_SCREEN_RESULT_KEY") as IntroductoryOfferSurvey.ManageDevices
        assertTrue(devices.selectedTypes.isEmpty())

        flow.check(R.id.ssh_certificates_button)
        flow.click(R.id.skip_button)
        val tools = flow.flowResult("NEEDED_TOOLS_SURVEY_SCREEN_RESULT_KEY") as IntroductoryOfferSurvey.NeededTools
        assertTrue(tools.completed)
        assertTrue(tools.selectedSecurityTools.isEmpty())
    }

    @Test
    fun continueOnDevicesStageFollowsTheChoice() {
        val flow = startBeforeSurvey(allowBack = true)
        flow.click(R.id.continue_button)
        flow.click(R.id.work_button)
        flow.click(R.id.continue_button)

        val continueButton = flow.view<Button>(R.id.continue_button)
        // On the devices stage Continue starts disabled and then follows whether at least one box
        // is ticked.
        assertFalse(continueButton.isEnabled)
        flow.check(R.id.network_devices_button)
        assertTrue(continueButton.isEnabled)
        // Unticking the only choice again disables Continue.
        flow.view<CheckBox>(R.id.network_devices_button).isChecked = false
        flow.idle()
        assertFalse(continueButton.isEnabled)
    }

    @Test
    fun backOnALaterStageClearsItsAnswersAndGoesBack() {
        val flow = startBeforeSurvey(allowBack = true)
        flow.click(R.id.continue_button)
        flow.click(R.id.work_button)
        flow.click(R.id.continue_button)
        // Back from the devices stage, after Other was ticked, returns to app usage and leaves
        // that stage's result with no types.
        flow.check(R.id.other_button)
        flow.back()

        assertTrue(flow.screen is AppUsageSurveyScreen)
        val devices = flow.flowResult("MANAGE_DEVICES_SURVEY_SCREEN_RESULT_KEY") as IntroductoryOfferSurvey.ManageDevices
        assertTrue(devices.selectedTypes.isEmpty())
    }

    @Test
    fun backOnThePitchLeavesOnlyWhenAllowed() {
        val locked = startBeforeSurvey(allowBack = false)
        locked.back()
        // With back navigation not allowed, Back is swallowed and the pitch stays the current
        // destination.
        assertEquals(R.id.introductoryOfferBeforeSurveyScreen, locked.navController.currentDestination?.id)

        val open = startBeforeSurvey(allowBack = true)
        // The pitch is the start of this graph, so popping it empties the back stack.
        open.back()
        assertNull(open.navController.currentDestination)
    }
}
