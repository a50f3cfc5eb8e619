/*
 * @Keep stops code shrinking from removing or renaming this integer-id holder.
 */
package com.server.auditor.ssh.client.interactors

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class InAppMessageForceActionIds(
    val list: ArrayList<Int>
)
