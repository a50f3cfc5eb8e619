package com.server.auditor.ssh.client.models

/**
 * A terminal colour scheme as stored in the assets' terminal_schemes JSON files: the name, a palette
 * of 16 colours and the background, foreground, cursor and selection colours ("#RRGGBB", the
 * selection may carry alpha as "#RRGGBBAA").
 */
data class TerminalScheme(
    val name: String,
    val colorPaletteOverrides: List<String>,
    val backgroundColor: String,
    val foregroundColor: String,
    val cursorColor: String,
    val selectionColor: String,
)
