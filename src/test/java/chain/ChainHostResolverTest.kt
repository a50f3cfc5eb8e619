/*
 * Checks ChainHostResolver's jump chains, built from chain host rows keyed by SSH config id. A
 * host's chain comes from its own config or, when it has none, from its group and that group's
 * parents; a listed host that has its own chain is expanded in place just before itself. Outside
 * edit state the target host is cut from the end, while edit state keeps it; a host with no chain,
 * or an unknown id, gives null. FreshData.reset before each test starts from an empty database.
 */
package chain

import com.server.auditor.ssh.client.database.FreshData
import com.server.auditor.ssh.client.database.models.ChainHostDBModel
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel
import core.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jump chains built from the chain_hosts rows of host and group SSH configs. */
@RunWith(RobolectricTestRunner::class)
class ChainHostResolverTest {

    private val app get() = App.getInstance()

    @Before
    fun setUp() = FreshData.reset()

    private fun config(): Long = app.sshConfigDBAdapter.putItem(SshRemoteConfigDBModel())

    private fun host(label: String, configId: Long?, groupId: Long? = null): Long =
        app.hostDBAdapter.putItem(HostDBModel(label, "$label.example", configId, null, groupId))

    private fun chain(configId: Long, vararg hostIds: Long) {
        app.chainHostsDBAdapter.putItem(ChainHostDBModel(configId, hostIds.toList()))
    }

    /**
     * The callback object overrides nothing, so only the return values of the build methods are
     * checked.
     */
    private fun resolver() = ChainHostResolver(app.hostRepository, app.groupDBAdapter, app.chainHostsDBAdapter,
        object : ChainHostResolver.ChainCallback {})

    /**
     * Maps each chain entry to its headerText, which is the host label in these fixtures, and
     * stays null when no chain is built.
     */
    private fun labels(hostId: Long, isEditState: Boolean) =
        resolver().buildChainForHost(hostId, isEditState)?.hostList?.map { it.headerText }

    @Test
    fun nestedChainsExpandDepthFirstAndTheTargetIsCutOff() {
        val bConfig = config()
        val a = host("a", config())
        val c = host("c", config())
        val b = host("b", bConfig)
        val tConfig = config()
        val t = host("t", tConfig)
        // t's chain is a then b, and b's own chain is c, so expansion gives a, c, b: b's chain is
        // inserted before b.
        chain(tConfig, a, b)
        chain(bConfig, c)

        assertEquals(listOf("a", "c", "b"), labels(t, false))
        // Edit state appends the target t itself.
        assertEquals(listOf("a", "c", "b", "t"), labels(t, true))
        // a has a config but no chain row, so null; 9999 matches no host.
        assertNull(labels(a, false))
        assertNull(labels(9999, false))
    }

    @Test
    fun groupChainIsInheritedFromTheParentAndCyclesEnd() {
        val jump = host("jump", config())
        val parentConfig = config()
        val parent = app.groupDBAdapter.putItem(GroupDBModel("parent", null, parentConfig, null))
        val child = app.groupDBAdapter.putItem(GroupDBModel("child", parent, null, null))
        chain(parentConfig, jump)
        // member has no config and sits in child, which has none either, so the chain holding jump
        // is found through parent.
        val member = host("member", null, child)

        assertEquals(listOf("jump"), labels(member, false))
        assertEquals(listOf("jump"), resolver().buildChainForGroup(child)!!.hostList.map { it.headerText })

        // x goes through y and y through x: each is expanded once.
        val xConfig = config()
        val yConfig = config()
        val x = host("x", xConfig)
        val y = host("y", yConfig)
        chain(xConfig, y)
        chain(yConfig, x)
        // The chain for x is y; y's own chain leads back to x, which is already being expanded, so
        // nothing more is added and x itself is cut off as the target.
        assertEquals(listOf("y"), labels(x, false))
    }
}
