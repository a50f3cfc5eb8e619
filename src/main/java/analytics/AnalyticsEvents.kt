/*
 * Groups the enums and one value class that the app's screens pass when reporting analytics
 * events, so callers pick from fixed choices rather than free strings. Each enum is only a set of
 * names; nothing here sends or formats an event.
 */
package analytics

/** The names and values that the app reports with its analytics events. */
object AnalyticsEvents {
    /**
     * A constant's name and ordinal change if it is renamed or moved, and anything reporting
     * either value changes with it.
     */
    enum class Action { IMPORT, MOVE, PASTE }

    enum class ActionOrigin { EDIT_FORM }

    enum class CertificateSource { IMPORTED, PASTED }

    enum class ConnectionFeature { PORT_FORWARDING }

    enum class ConnectionProtocol { LOCAL, MOSH, PORT_FORWARDING, SERIAL, SSH, TELNET }

    enum class EntityAction { CREATE, MOVE }

    enum class EntityType { IDENTITY, PRIVATE_KEY }

    enum class FingerprintEvent { FINGERPRINT_CHANGED, NEW_FINGERPRINT }

    enum class Flow { EDIT_FORM }

    enum class ImportEntity { SSH_CERTIFICATE, SSH_KEY }

    enum class ImportMethod { IMPORT, PASTE }

    enum class ImportSource { IMPORTED, PASTED }

    enum class ItemType { SSH_CERTIFICATE }

    enum class KeyAddAction { GENERATE, IMPORT, PASTE }

    enum class KeyCreationScreen { KEYCHAIN, KEY_PICKER }

    /**
     * SharingController reports CLOUD when the identity-sync setting is on or unset, else LOCAL.
     */
    enum class KeychainItemLocation { CLOUD, LOCAL }

    enum class KeychainStatsScreen { KEYCHAIN, VAULT_SELECTOR }

    /**
     * SharingController picks BIOMETRIC_KEY for a key with a biometric alias and SSH_KEY
     * otherwise.
     */
    enum class KeychainItemType { BIOMETRIC_KEY, IDENTITY, SSH_CERTIFICATE, SSH_KEY }

    enum class MultiSelectScreen { KEYCHAIN }

    enum class Owner { PERSONAL }

    enum class PurchaseSource { INTRODUCTORY_OFFER_SCREEN, END_OF_TRIAL_SCREEN }

    enum class Scope { NOT_MINUSPERSONAL }

    enum class Screen { EDIT_KEY_SCREEN, EDIT_PORT_FORWARDING, SFTP }

    enum class SetupTeamVaultEntityType { IDENTITY, KEYCHAIN_MULTIMINUSSELECT, SSH_KEY }

    enum class SetupTeamVaultEntryPoint { KEYCHAIN_CONTEXT_MENU, KEYCHAIN_MULTIMINUSSELECT_CONTEXT_MENU }

    enum class SetupTeamVaultSource { CONTEXT_KEYCHAIN, CONTEXT_MULTISELECT_KEYCHAIN, VAULT_PICKER }

    enum class ShareKeyEvent { ATTACH, COPY, EXPORT, SAVE, SHARE }

    enum class SourceVaultType { NOT_MINUSPERSONAL, PERSONAL }

    enum class Target { PORT_FORWARDING_RULE }

    enum class TargetVaultType { NOT_MINUSPERSONAL, PERSONAL }

    enum class VaultActionSource { CONTEXT_MENU }

    enum class VaultActionType { COPY, MOVE }

    /**
     * TargetVaultKind and SourceVaultKind are separate enums from TargetVaultType and
     * SourceVaultType, so a value of one can't be passed where the other is expected.
     */
    enum class TargetVaultKind { PERSONAL, TEAM }

    enum class SourceVaultKind { PERSONAL, TEAM }

    /** How many identities and keys a vault action covers. */
    data class VaultActionStats(val identities: Int, val sshKeys: Int)

    enum class VaultSelectorSource { EDIT_KEYCHAIN }


}
