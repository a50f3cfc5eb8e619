/*
 * Snippet bulk payload that sends label, script and other snippet details as a single content
 * string, keeping the package reference and shared bulk fields of its parent.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.Encrypted;

public final class SnippetBulkV5 extends SnippetBulk {
   public static final int $stable = 8;
   @Encrypted
   @SerializedName("content")
   public String content;

   // Each set bit in mask replaces the matching argument with its default value
   public SnippetBulkV5(String content, Long id, long localId, String updatedAt, boolean isShared, Object packageId, int mask, DefaultConstructorMarker marker) {
      // Bits 1 content, 4 localId, 8 updatedAt and 0x10 isShared select defaults. id and packageId
      // always pass through unchanged, so bit 2 has no effect.
      this((mask & 1) != 0 ? null : content, id, (mask & 4) != 0 ? 0L : localId,
            (mask & 8) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
            (mask & 0x10) != 0 ? false : isShared, packageId);
   }

   public SnippetBulkV5(String content, Long id, long localId, String updatedAt, boolean isShared, Object packageId) {
      super(id, localId, updatedAt, isShared, packageId);
      this.content = content;
   }
}
