package com.server.auditor.ssh.client.navigation

import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the key flows, picked by the intent's action ("sshKeyFlow", "sshKeyGenerationFlow",
 * "biometricKeyFlow", "biometricKeyGenerationFlow", "keyAttachFlow", "keyExportFlow").
 * The flows are written on the key screens' branch; this is only the entry the keychain starts.
 */
class FragmentNavigationContainerActivity : AppCompatActivity()
