/*
 * Proxy record that holds the content string and also separate type, hostname and port fields,
 * along with server id, local id, timestamp, share flag and identity reference. It has no
 * constructor, and the local id has the only setter. Its other private fields can therefore be
 * filled only by reflection-based mapping such as Gson's.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import crypto.Encrypted;
import crypto.PlainText;

public class ProxyFullData implements Shareable, CryptoErrorInterface {
   @Encrypted
   @SerializedName("content")
   public String content;
   @Expose
   @SerializedName("is_shared")
   private Boolean isShared;
   @Expose
   @SerializedName("hostname")
   @PlainText
   public String mHostname;
   /**
    * Server id is an int here, while the change-password model keeps the same id key as a long.
    */
   @Expose
   @SerializedName("id")
   private int mId;
   /**
    * The identity link is read as a WithRecourseId object here, whereas the bulk payloads hold it
    * as a plain Object.
    */
   @Expose
   @SerializedName("identity")
   private WithRecourseId mIdentityId;
   /**
    * Boxed Long, so it stays null until the JSON supplies a local_id or setLocalId assigns one.
    */
   @Expose
   @SerializedName("local_id")
   private Long mLocalId;
   @Expose
   @SerializedName("port")
   public Integer mPort;
   @Expose
   @SerializedName("type")
   public String mType;
   @Expose
   @SerializedName("updated_at")
   private String mUpdatedAt;

   public String getContent() {
      return this.content;
   }

   public String getHostname() {
      return this.mHostname;
   }

   @Override
   public int getId() {
      return this.mId;
   }

   public WithRecourseId getIdentityId() {
      return this.mIdentityId;
   }

   public Long getLocalId() {
      return this.mLocalId;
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

   public String getUpdatedAt() {
      return this.mUpdatedAt;
   }

   /**
    * Returns the same updated_at value as getUpdatedAt.
    */
   public String getUpdatedTime() {
      return this.mUpdatedAt;
   }

   public void setLocalId(Long mLocalId) {
      this.mLocalId = mLocalId;
   }
}
