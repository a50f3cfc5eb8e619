/*
 * Snippet bulk payload that carries label, script and the auto-close flag as separate fields, on
 * top of the package reference and shared bulk fields. The mask constructor resolves defaults,
 * then delegates to the full constructor. That constructor hands id, localId, updatedAt, isShared
 * and packageId to the parent.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.PlainText;

public final class SnippetBulkV3 extends SnippetBulk {
   public static final int $stable = 8;
   @SerializedName("auto_close")
   public Boolean autoClose;
   @SerializedName("label")
   @PlainText
   public String label;
   @SerializedName("script")
   @PlainText
   public String script;

   // Each set bit in mask replaces the matching argument with its default value
   public SnippetBulkV3(String label, String script, Boolean autoClose, Long id, long localId, String updatedAt, boolean isShared, Object packageId, int mask, DefaultConstructorMarker marker) {
      // Bits 1 label, 2 script, 4 autoClose, 0x10 localId, 0x20 updatedAt and 0x40 isShared select
      // defaults. id and packageId are passed through as given, so bit 8 changes nothing. For
      // example, mask 0x21 nulls label and uses the default timestamp.
      this((mask & 1) != 0 ? null : label, (mask & 2) != 0 ? null : script, (mask & 4) != 0 ? null : autoClose, id,
            (mask & 0x10) != 0 ? 0L : localId,
            (mask & 0x20) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
            (mask & 0x40) != 0 ? false : isShared, packageId);
   }

   public SnippetBulkV3(String label, String script, Boolean autoClose, Long id, long localId, String updatedAt, boolean isShared, Object packageId) {
      super(id, localId, updatedAt, isShared, packageId);
      this.label = label;
      this.script = script;
      this.autoClose = autoClose;
   }
}
