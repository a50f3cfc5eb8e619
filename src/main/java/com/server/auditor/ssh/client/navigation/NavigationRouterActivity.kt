package com.server.auditor.ssh.client.navigation

import androidx.appcompat.app.AppCompatActivity

/**
 * Opens a screen picked by the intent's action ("showPFConflictsScreen",
 * "showOrdinaryConflictsScreen", ...) with the intent's extras; finishing with 1001 asks the
 * caller to reload. The conflict screens are not in this build yet.
 */
class NavigationRouterActivity : AppCompatActivity()
