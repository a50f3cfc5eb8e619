/*
 * Adds nothing to ApiAdapterAbstract; it only fixes the model and adapter to SSH certificates.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel

class SshCertificateApiAdapter(dbAdapter: SshCertificateDBAdapter) :
    ApiAdapterAbstract<SshCertificateDBModel>(dbAdapter)
