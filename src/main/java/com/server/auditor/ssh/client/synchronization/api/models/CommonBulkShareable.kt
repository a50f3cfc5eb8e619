/*
 * Holds the fields shared by every bulk sync record and produces the current UTC time in the
 * server's format, which the V5 record constructors use as their default update time.
 */
package com.server.auditor.ssh.client.synchronization.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.api.Shareable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Fields every bulk record sends: local id, server id, update time and the sharing flag. */
open class CommonBulkShareable(
    @Expose @SerializedName("local_id") val localId: Long?,
    @Expose @SerializedName("id") val remoteId: Long,
    @Expose @SerializedName("updated_at") val updatedAt: String?,
    @Expose @SerializedName("is_shared") val isShared: Boolean,
) : Shareable {
    /**
     * Shareable's flag simply mirrors isShared, so the two can never disagree.
     */
    override val shared: Boolean get() = isShared

    /**
     * defaultUpdatedAt is a getter, not a stored value, so each read gives the time of that read
     * with a new formatter, which also avoids sharing a SimpleDateFormat across threads; the
     * output has no seconds fraction and no zone suffix.
     */
    companion object {
        /** Now, in UTC, in the server's date format. */
        val defaultUpdatedAt: String
            get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
    }
}
