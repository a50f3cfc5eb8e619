package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.server.auditor.ssh.client.synchronization.api.Shareable;

import json.KeyName;
import json.SyncField;

import crypto.PlainText;

/**
 * Snippet payload for a password change, tagged with set name "snippet_set" and keyed by the
 * server id.
 */
public class SnippetChangePasswordModel implements Shareable {
   @SyncField
   @KeyName("set_name")
   private final String mSetName = "snippet_set";
   /**
    * Label, script and auto-close carry no SyncField mark, unlike set name, sharing flag and id.
    */
   @KeyName("label")
   @PlainText
   public String label;
   @KeyName("script")
   @PlainText
   public String script;
   @KeyName("auto_close")
   private Boolean autoClose;
   @SyncField
   @KeyName("is_shared")
   private Boolean isShared;
   @SyncField
   @KeyName("id")
   private long mIdOnServer;

   /**
    * Argument order differs from field order: the server id comes before the sharing flag.
    */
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
