package app.sharing

import android.util.LongSparseArray
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.database.models.TagDBModel
import com.server.auditor.ssh.client.database.models.TagHostDBModel

/**
 * The items a share looks at: the groups it shares, every live host by local id, and the tags and
 * tag-host links of the vault.
 */
class SharedItemsProvider(
    val groups: List<GroupDBModel>,
    val hosts: LongSparseArray<HostDBModel>,
    val tags: List<TagDBModel>,
    val tagHosts: List<TagHostDBModel>,
)
