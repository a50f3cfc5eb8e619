package com.server.auditor.ssh.client.app

import com.server.auditor.ssh.client.database.FreshData
import flags.FeatureFlags
import nk.VaultFeatureFlags
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings and flags on the application's preferences; nothing here grants a plan or a team. */
@RunWith(RobolectricTestRunner::class)
class TermiusStorageTest {

    @Before
    fun setUp() = FreshData.reset()

    @Test
    fun freshInstallIsSignedOutWithoutPlanAndSettingsPersist() {
        val storage = TermiusStorage.getInstance()
        assertFalse(storage.isLoggedIn())
        assertFalse(storage.hasPremiumAccess())
        assertFalse(storage.canManageSharedItems())
        assertFalse(storage.isTeamTrialOwner)
        assertFalse(storage.isSyncEnabled)

        storage.isSyncEnabled = true
        storage.updateDataShared(true)
        FreshData.reset()
        assertTrue(TermiusStorage.getInstance().isSyncEnabled)
        assertTrue(TermiusStorage.getInstance().isDataShared)
        assertFalse(TermiusStorage.getInstance().hasPremiumAccess())
    }

    @Test
    fun debugFeatureFlagsForceTheVaultSelector() {
        val flags = FeatureFlags(TermiusStorage.getInstance().insensitiveKeyValueRepository)
        assertFalse(VaultFeatureFlags.isVaultSelectorForced())
        flags.enable()
        assertTrue(flags.isEnabled)
        assertTrue(VaultFeatureFlags.isVaultSelectorForced())
        flags.disable()
        assertFalse(VaultFeatureFlags.isVaultSelectorForced())
    }
}
