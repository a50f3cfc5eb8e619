/*
 * Holds the target vault id fixed at construction and returns it unchanged from state().
 */
package vault

/** The vault a flow moves an item to; its state is the target vault's id (null: personal). */
class PackageItem2(private val targetVaultId: Long?) {
    fun state(): Long? = targetVaultId
}
