package com.server.auditor.ssh.client.models

/** One stored entity named by its local id and its model class, as vault moves pass them. */
data class TypedEntityIdentifier(val id: Long, val type: Class<*>)
