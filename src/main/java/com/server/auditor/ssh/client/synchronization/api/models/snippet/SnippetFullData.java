/*
 * Snippet record that holds the content string and also separate label, script and auto-close
 * fields, along with server id, local id, timestamp, share flag and package reference. It has no
 * constructor, and the local id has the only setter. Its other private fields can therefore be
 * filled only by reflection-based mapping such as Gson's.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import crypto.Encrypted;
import crypto.PlainText;

public class SnippetFullData implements Shareable, CryptoErrorInterface {
   @SerializedName("auto_close")
   private Boolean autoClose;
   @Encrypted
   @SerializedName("content")
   public String content;
   @Expose
   @SerializedName("is_shared")
   private Boolean isShared;
   @SerializedName("label")
   @PlainText
   public String label;
   /**
    * Server id is an int here, while the change-password model keeps the same id key as a long.
    */
   @Expose
   @SerializedName("id")
   private int mId;
   @Expose
   @SerializedName("local_id")
   private Long mLocalId;
   @Expose
   @SerializedName("updated_at")
   private String mUpdatedAt;
   /**
    * The package link is read as a WithRecourseId object here, whereas the bulk payloads hold it
    * as a plain Object.
    */
   @Expose
   @SerializedName("package")
   private WithRecourseId packageId;
   @SerializedName("script")
   @PlainText
   public String script;

   public Boolean getAutoClose() {
      return this.autoClose;
   }

   public String getContent() {
      return this.content;
   }

   @Override
   public int getId() {
      return this.mId;
   }

   public String getLabel() {
      return this.label;
   }

   public Long getLocalId() {
      return this.mLocalId;
   }

   public WithRecourseId getPackageId() {
      return this.packageId;
   }

   public String getScript() {
      return this.script;
   }

   @Override
   public Boolean getShared() {
      return this.isShared;
   }

   public String getUpdatedAt() {
      return this.mUpdatedAt;
   }

   /**
    * Boxed Long, so the local id stays null until the JSON or this setter provides one.
    */
   public void setLocalId(Long mLocalId) {
      this.mLocalId = mLocalId;
   }
}
