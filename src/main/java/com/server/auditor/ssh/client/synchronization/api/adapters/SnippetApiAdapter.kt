/*
 * Snippets get ApiAdapterAbstract's sync status marking and are stored through SnippetDBAdapter.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters

import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter
import com.server.auditor.ssh.client.database.models.SnippetDBModel

class SnippetApiAdapter(dbAdapter: SnippetDBAdapter) : ApiAdapterAbstract<SnippetDBModel>(dbAdapter)
