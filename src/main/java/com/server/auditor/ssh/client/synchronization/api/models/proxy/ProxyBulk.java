/*
 * Base bulk-sync payload for a proxy record: it adds a linked identity reference to the shared
 * bulk fields, which it passes straight to the superclass constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

public class ProxyBulk extends CommonBulkShareable {
   public static final int $stable = 8;
   /**
    * Typed as Object, so it takes any form of identity reference the caller supplies; Gson writes
    * it under the key identity.
    */
   @SerializedName("identity")
   private Object identityId;

   public ProxyBulk(Long id, long localId, Object identityId, String updatedAt, boolean isShared) {
      super(id, localId, updatedAt, isShared);
      this.identityId = identityId;
   }

   public final Object getIdentityId() {
      return this.identityId;
   }

   public final void setIdentityId(Object identityId) {
      this.identityId = identityId;
   }
}
