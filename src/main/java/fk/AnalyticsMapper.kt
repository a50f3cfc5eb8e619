/*
 * Maps the editor's values to analytics enums. @JvmStatic lets Java call them as static methods on
 * AnalyticsMapper.
 */
package fk

import analytics.AnalyticsEvents

/** Turns the editor's action names and vault ids into analytics values. */
object AnalyticsMapper {

    /**
     * Matching is exact and case-sensitive: any other name, "move" for example, gives null, so
     * callers must handle the case with no action.
     */
    @JvmStatic
    fun toEntityAction(action: String): AnalyticsEvents.EntityAction? = when (action) {
        "Move" -> AnalyticsEvents.EntityAction.MOVE
        "Create" -> AnalyticsEvents.EntityAction.CREATE
        else -> null
    }

    @JvmStatic
    fun toTargetVaultType(isPersonal: Boolean): AnalyticsEvents.TargetVaultType =
        if (isPersonal) AnalyticsEvents.TargetVaultType.PERSONAL else AnalyticsEvents.TargetVaultType.NOT_MINUSPERSONAL

    /**
     * A null encryptedWith counts as personal, the same reading the vault filter uses.
     */
    @JvmStatic
    fun toSourceVaultType(encryptedWith: Long?): AnalyticsEvents.SourceVaultType =
        if (encryptedWith == null) AnalyticsEvents.SourceVaultType.PERSONAL else AnalyticsEvents.SourceVaultType.NOT_MINUSPERSONAL
}
