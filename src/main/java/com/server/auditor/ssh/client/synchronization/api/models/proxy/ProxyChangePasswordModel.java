/*
 * Proxy record with readable type, hostname and port, plus its server id and share flag, reported
 * through the Shareable interface. A fixed set name is written into each serialized copy. The
 * constructor sets every other field once, and getters read them back.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import crypto.PlainText;

public class ProxyChangePasswordModel implements Shareable {
   /**
    * Constant written under set_name, so every serialized copy names the proxycommand set that the
    * record belongs to.
    */
   @Expose
   @SerializedName("set_name")
   private final String mSetName = "proxycommand_set";
   @Expose
   @SerializedName("type")
   public String mType;
   @Expose
   @SerializedName("hostname")
   @PlainText
   public String mHostname;
   @Expose
   @SerializedName("port")
   public Integer mPort;
   @Expose
   @SerializedName("is_shared")
   private Boolean isShared;
   /**
    * Server-side id, sent under id. It is a primitive long, so it is never null and is always
    * written as a number.
    */
   @Expose
   @SerializedName("id")
   private long mIdOnServer;

   public ProxyChangePasswordModel(String mType, String mHostname, Integer mPort, long mIdOnServer, Boolean isShared) {
      this.mType = mType;
      this.mHostname = mHostname;
      this.mPort = mPort;
      this.isShared = isShared;
      this.mIdOnServer = mIdOnServer;
   }

   public String getHostname() {
      return this.mHostname;
   }

   public long getIdOnServer() {
      return this.mIdOnServer;
   }

   public Integer getPort() {
      return this.mPort;
   }

   @Override
   public Boolean getShared() {
      return this.isShared;
   }

   public String getType() {
      return this.mType;
   }
}
