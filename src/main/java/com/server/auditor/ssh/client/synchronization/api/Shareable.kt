/*
 * Declares a single nullable flag that any sync record can expose.
 */
package com.server.auditor.ssh.client.synchronization.api

/** A sync record that may belong to a shared (team) vault. */
interface Shareable {
    val shared: Boolean?
}
