/*
 * A text view that names the current vault. Once it has a list of vaults, a tap asks its listener
 * to move to another vault by handing it a VaultFlowData with the next vault and the word "Move".
 */
package com.server.auditor.ssh.client.widget.vaultselector

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.server.auditor.ssh.client.R
import vaultflow.VaultFlowData

/**
 * Shows which vault a screen works in; with team vaults to pick from, a tap offers them and the
 * listener gets the one picked.
 */
class VaultSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    interface OnVaultSelectedListener {
        fun onVaultFlowData(vaultFlowData: VaultFlowData) {}
    }

    private var vaults: List<Any> = emptyList()
    private var listener: OnVaultSelectedListener? = null

    /** The vault shown: null is the personal vault. */
    var selectedVault: Long? = null
        private set

    fun setVaults(items: List<Any>, listener: OnVaultSelectedListener) {
        vaults = items
        this.listener = listener
        // A tap while the list is empty does nothing.
        setOnClickListener { if (vaults.isNotEmpty()) listener.onVaultFlowData(VaultFlowData(nextVault(), "Move")) }
    }

    fun selectVault(vaultId: Long?) {
        selectedVault = vaultId
        text = if (vaultId == null) context.getString(R.string.personal_vault) else context.getString(R.string.team_vault, vaultId)
    }

    /** Shows the vault and keeps it: the selector no longer offers another. */
    fun updateVault(vaultId: Long?) {
        selectVault(vaultId)
        isEnabled = false
    }

    /**
     * Returns the first Long in the list that differs from the shown vault, skipping other item
     * types, or null when none is left. For example, with [5, 7] and 5 shown it gives 7, and with
     * null shown it gives 5.
     */
    private fun nextVault(): Long? = vaults.filterIsInstance<Long>().firstOrNull { it != selectedVault }
}
