package app.sync.identity

/** Conflicts found while moving credentials between vaults. */
class IdentitySyncState
