package vaultflow

/** What the vault picker returns: the chosen vault (null = personal) and the action ("Move", ...). */
class VaultFlowData(val targetVaultId: Long?, val action: String)
