/*
 * Proxy bulk payload that sends the proxy details as one content string instead of separate
 * fields, while keeping its parent's identity reference and shared bulk fields.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.Encrypted;

public final class ProxyBulkV5 extends ProxyBulk {
   public static final int $stable = 8;
   @Encrypted
   @SerializedName("content")
   public String content;

   // Each set bit in mask replaces the matching argument with its default value
   public ProxyBulkV5(String content, Object identityId, Long id, long localId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
      // Bits 1 content, 2 identityId, 8 localId, 0x10 updatedAt and 0x20 isShared select defaults.
      // id is passed through as given for any mask, so bit 4 changes nothing here.
      this((mask & 1) != 0 ? null : content, (mask & 2) != 0 ? null : identityId, id, (mask & 8) != 0 ? 0L : localId,
            (mask & 0x10) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
            (mask & 0x20) != 0 ? false : isShared);
   }

   public ProxyBulkV5(String content, Object identityId, Long id, long localId, String updatedAt, boolean isShared) {
      super(id, localId, identityId, updatedAt, isShared);
      this.content = content;
   }
}
