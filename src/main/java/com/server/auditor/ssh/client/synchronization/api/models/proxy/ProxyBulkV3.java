/*
 * Proxy bulk payload that carries type, hostname and port as separate fields, on top of its
 * parent's identity reference and shared bulk fields. Every constructor ends in the eight-argument
 * one. That constructor passes the shared values and the identity up to the parent, then sets its
 * own three fields.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import crypto.PlainText;

public final class ProxyBulkV3 extends ProxyBulk {
   public static final int $stable = 8;
   @SerializedName("type")
   private String type;
   @PlainText
   @SerializedName("hostname")
   public String hostname;
   @SerializedName("port")
   private Integer port;

   /**
    * A mask of 255 sets all eight low bits, so every argument takes its default. The references
    * become null, localId becomes 0, updatedAt becomes the shared default timestamp and isShared
    * becomes false.
    */
   public ProxyBulkV3() {
      this(null, null, null, null, null, 0L, null, false, 255, null);
   }

   // Each set bit in mask replaces the matching argument with its default value
   public ProxyBulkV3(String type, String hostname, Integer port, Object identityId, Long id, long localId, String updatedAt, boolean isShared, int mask, DefaultConstructorMarker marker) {
      // Bits follow the parameter order: 1 type, 2 hostname, 4 port, 8 identityId, 0x10 id, 0x20
      // localId, 0x40 updatedAt, 0x80 isShared. For example, mask 0x41 nulls type and uses the
      // default updatedAt, keeping every other argument as given.
      this((mask & 1) != 0 ? null : type, (mask & 2) != 0 ? null : hostname, (mask & 4) != 0 ? null : port,
            (mask & 8) != 0 ? null : identityId, (mask & 0x10) != 0 ? null : id, (mask & 0x20) != 0 ? 0L : localId,
            (mask & 0x40) != 0 ? CommonBulkShareable.Companion.getDefaultUpdatedAt() : updatedAt,
            (mask & 0x80) != 0 ? false : isShared);
   }

   public ProxyBulkV3(String type, String hostname, Integer port, Object identityId, Long id, long localId, String updatedAt, boolean isShared) {
      super(id, localId, identityId, updatedAt, isShared);
      this.type = type;
      this.hostname = hostname;
      this.port = port;
   }

   public final Integer getPort() {
      return this.port;
   }

   public final String getType() {
      return this.type;
   }

   public final void setPort(Integer port) {
      this.port = port;
   }

   public final void setType(String type) {
      this.type = type;
   }
}
