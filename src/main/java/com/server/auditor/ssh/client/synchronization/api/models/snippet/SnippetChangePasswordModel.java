/*
 * Snippet record with readable label, script and auto-close flag, plus its server id and share
 * flag, reported through the Shareable interface. A fixed set name goes into each serialized copy.
 * The constructor sets every other field once, and getters read them back.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import crypto.PlainText;

public class SnippetChangePasswordModel implements Shareable {
   /**
    * Constant written under set_name, so every serialized copy names the snippet set that the
    * record belongs to.
    */
   @Expose
   @SerializedName("set_name")
   private final String mSetName = "snippet_set";
   @SerializedName("label")
   @PlainText
   public String label;
   @SerializedName("script")
   @PlainText
   public String script;
   @SerializedName("auto_close")
   private Boolean autoClose;
   @Expose
   @SerializedName("is_shared")
   private Boolean isShared;
   /**
    * Primitive long server id, never null, so it serializes as a number even when unset (0).
    */
   @Expose
   @SerializedName("id")
   private long mIdOnServer;

   public SnippetChangePasswordModel(String label, String script, Boolean autoClose, long mIdOnServer, Boolean isShared) {
      this.label = label;
      this.script = script;
      this.autoClose = autoClose;
      this.isShared = isShared;
      this.mIdOnServer = mIdOnServer;
   }

   public Boolean getAutoClose() {
      return this.autoClose;
   }

   public long getIdOnServer() {
      return this.mIdOnServer;
   }

   public String getLabel() {
      return this.label;
   }

   public String getScript() {
      return this.script;
   }

   @Override
   public Boolean getShared() {
      return this.isShared;
   }
}
