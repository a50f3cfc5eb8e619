package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.server.auditor.ssh.client.synchronization.api.Shareable;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoErrorInterface;
import com.server.auditor.ssh.client.synchronization.api.submodels.WithRecourseId;

import json.KeyName;
import json.SyncField;

import crypto.Encrypted;
import crypto.PlainText;

/**
 * Snippet record as received in full, holding both the encrypted content and the plain label,
 * script and auto-close fields.
 */
public class SnippetFullData implements Shareable, CryptoErrorInterface {
   @KeyName("auto_close")
   private Boolean autoClose;
   @Encrypted
   @KeyName("content")
   public String content;
   @SyncField
   @KeyName("is_shared")
   private Boolean isShared;
   @KeyName("label")
   @PlainText
   public String label;
   /**
    * Server id kept as an int here, while the change-password model uses a long.
    */
   @SyncField
   @KeyName("id")
   private int mId;
   @SyncField
   @KeyName("local_id")
   private Long mLocalId;
   @SyncField
   @KeyName("updated_at")
   private String mUpdatedAt;
   /**
    * Package reference is read as a resource-id wrapper, not a raw value.
    */
   @SyncField
   @KeyName("package")
   private WithRecourseId packageId;
   @KeyName("script")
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
    * Only the local id is settable, so it can be linked to a local row after loading.
    */
   public void setLocalId(Long mLocalId) {
      this.mLocalId = mLocalId;
   }
}
