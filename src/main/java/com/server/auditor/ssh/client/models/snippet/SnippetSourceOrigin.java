/*
 * Has two fixed values only; a switch over it must handle both.
 */
package com.server.auditor.ssh.client.models.snippet;

/** Where a snippet run was started from. */
public enum SnippetSourceOrigin {
    STARTUP, SNIPPETS_SCREEN
}
