// Stand-in for the analytics service's port-forwarding wizard tracker: each step the wizard
// reports is written to the log, and nothing leaves the device.
package analytics

import timber.log.Timber

object AnalyticsTracker {

    private fun track(event: String) = Timber.i("analytics: %s", event)

    fun trackRemoteRuleDataScreenShown() = track("port_forwarding_remote_rule_data_shown")

    fun trackLocalRuleDataScreenShown() = track("port_forwarding_local_rule_data_shown")

    fun trackDestinationHostScreenShown() = track("port_forwarding_destination_host_shown")

    fun trackWizardStep() = track("port_forwarding_wizard_step")

    fun trackPortForwardingScreen() = track("port_forwarding_screen")

    fun trackIntermediateHostLocalRule() = track("port_forwarding_intermediate_host_shown")

    fun trackLocalForwarding() = track("port_forwarding_local")

    fun trackRemoteForwarding() = track("port_forwarding_remote")

    fun trackDynamicForwarding() = track("port_forwarding_dynamic")
}
