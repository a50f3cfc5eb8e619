package vault

/** Binds a screen's vault selector to the user's vaults. */
class VaultSelectorHelper
