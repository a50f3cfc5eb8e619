/*
 * Base bulk-sync payload for a snippet: it adds a package reference to the shared bulk fields,
 * which it passes straight to the superclass constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

public class SnippetBulk extends CommonBulkShareable {
   public static final int $stable = 8;
   /**
    * Typed as Object, so it takes any form of package reference; Gson writes it under the key
    * package.
    */
   @SerializedName("package")
   private Object packageId;

   public SnippetBulk(Long id, long localId, String updatedAt, boolean isShared, Object packageId) {
      super(id, localId, updatedAt, isShared);
      this.packageId = packageId;
   }

   public final Object getPackageId() {
      return this.packageId;
   }

   public final void setPackageId(Object packageId) {
      this.packageId = packageId;
   }
}
