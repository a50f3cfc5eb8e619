package portforwarding

import com.server.auditor.ssh.client.database.models.PortForwardingRuleDBModel
import com.server.auditor.ssh.client.navigation.portforwardingwizard.PortForwardingWizardData
import core.App

/** The port-forwarding rules kept in the local database. */
object PortForwardingRules {

    /** Every rule not deleted, oldest first. */
    fun fetch(): List<PortForwardingRuleDBModel> =
        App.getInstance().portForwardingRulesDBAdapter.itemListWhichNotDeleted

    /** Saves the rule the wizard gathered under [label]; returns its row id. */
    fun save(wizardData: PortForwardingWizardData, label: String): Long =
        App.getInstance().portForwardingRulesDBAdapter.putItem(
            PortForwardingRuleDBModel(
                wizardData.portForwardingType,
                label,
                wizardData.hostId,
                wizardData.localPortNumber,
                wizardData.bindAddress,
                wizardData.destinationAddress,
                wizardData.destinationPortNumber
            )
        )
}
