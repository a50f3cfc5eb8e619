/*
 * Rewrites stored rows during database upgrades, one static routine per step, each logging through
 * Timber and then walking a cursor, updating or inserting rows as it goes. The steps fix color
 * scheme name case, copy hosts, backfill recent connection dates from history, clear zero SSH key
 * ids, derive host OS model types, and move SSH configs to new rows with hosts and groups
 * repointed. Cursors passed in are left open for the caller, and cursors a routine opens itself it
 * closes.
 */
package app.sync.identity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.host.os.OsModel;
import app.terminal.scheme.ColorScheme;
import app.terminal.scheme.TerminalSchemes;
import timber.log.Timber;

public abstract class DbMigrations {
   /**
    * Rewrites each ssh_config row's color_schema to the exact spelling of a known scheme, matched
    * without regard to case: with a scheme named Dark, a stored dark or DARK becomes Dark. A
    * non-empty value that matches no scheme is written as null, and an empty or null value is
    * written back as it is.
    */
   public static void migrateColorSchemeToLowerCase2(Cursor cursor, SQLiteDatabase db, Context context) {
      Timber.d("migrateColorSchemeToLowerCase()", new Object[0]);
      if(cursor.moveToFirst()) {
         do {
            int id = cursor.getColumnIndex("_id");
            int schemeIndex = cursor.getColumnIndex("color_schema");
            long id_value = cursor.getLong(id);
            String scheme = cursor.getString(schemeIndex);
            Map<String, String> validSchemes = new HashMap<>();
            Iterator schemeIterator = TerminalSchemes.getInstance(context).getSchemes().iterator();

            while(schemeIterator.hasNext()) {
               ColorScheme scheme1 = (ColorScheme)schemeIterator.next();
               String sname = scheme1.getName();
               validSchemes.put(sname.toLowerCase(), sname);
            }

            if(!TextUtils.isEmpty(scheme)) {
               scheme = (String)validSchemes.get(scheme.toLowerCase());
            }

            ContentValues cv = new ContentValues();
            cv.put("color_schema", scheme);
            db.update("ssh_config", cv, String.format("%s = %s", new Object[]{"_id", Long.valueOf(id_value)}), (String[])null);
         } while(cursor.moveToNext());
      }

   }

   /**
    * Copies each cursor row into hosts by loading it into a HostDBModel and inserting that model's
    * content values.
    */
   public static void migrateHostForLocalConfig(Cursor cursor, SQLiteDatabase db) {
      Timber.d("migrateHostForAddLocalConfigForeingKeyColumn", new Object[0]);
      if(cursor.moveToFirst()) {
         do {
            HostDBModel host = new HostDBModel(cursor);
            db.insert("hosts", (String)null, host.toContentValues());
         } while(cursor.moveToNext());
      }

   }

   /**
    * Backfills recent_connection_date on hosts from the 100 newest history rows, newest first. The
    * update only touches hosts whose date is still null or 0, so the newest session for a host
    * wins: if rows 90 and 80 both name host 3, row 90 sets its date and row 80 updates nothing.
    */
   public static void migrateHostsRecentConnectionTime(SQLiteDatabase db) {
      Timber.d("migrateHostsForInitRecentConnectionTimeColumn", new Object[0]);
      Cursor recentSessionCursor = db.query("history", (String[])null, (String)null, (String[])null, (String)null, (String)null, String.format("%s DESC", new Object[]{"_id"}), "100");
      // The host total bounds the scan: each update lowers it, and at 0 the loop stops without
      // reading the remaining history.
      Cursor cursor = db.rawQuery("select count(*) from hosts", (String[])null);
      cursor.moveToFirst();
      int hostCount = cursor.getInt(0);
      cursor.close();
      if(recentSessionCursor.moveToFirst()) {
         do {
            try {
               int createdAtIndex = recentSessionCursor.getColumnIndex("created_at");
               int commandIndex = recentSessionCursor.getColumnIndex("command");
               String createdAt = recentSessionCursor.getString(createdAtIndex);
               String command = recentSessionCursor.getString(commandIndex);
               // A command that is not valid JSON or has no host_id throws JSONException, which is
               // logged, and that row is skipped.
               JSONObject jsonCommand = new JSONObject(command);
               long id = jsonCommand.getLong("host_id");
               // A host_id of 0 names no host and is skipped.
               if(id != 0L) {
                  ContentValues updatedHostCV = new ContentValues();
                  updatedHostCV.put("recent_connection_date", createdAt);
                  int rowsUpdated = db.update("hosts", updatedHostCV, String.format("%s = %s and ifnull(%s,0) = 0 ", new Object[]{"_id", Long.valueOf(id), "recent_connection_date"}), (String[])null);
                  hostCount -= rowsUpdated;
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         } while(recentSessionCursor.moveToNext() && hostCount > 0);
      }

      recentSessionCursor.close();
   }

   /**
    * Rewrites identity rows whose ssh_key_id is exactly 0, not null, setting ssh_key_id to null
    * and status to 1; all other rows are left as they are.
    */
   public static void migrateIdentitiesRemoveZeroSshKeyId(Cursor cursor, SQLiteDatabase db) {
      Timber.d("migrateIdentitiesForRemoveZeroSshKeyId", new Object[0]);
      if(cursor.moveToFirst()) {
         do {
            IdentityDBModel identity = new IdentityDBModel();
            int idIdentity = cursor.getColumnIndex("_id");
            int sshKeyIdIdentity = cursor.getColumnIndex("ssh_key_id");
            identity.setIdInDatabase(cursor.getLong(idIdentity));
            // Checking isNull first keeps a NULL key id apart from a stored 0, so only a real 0 is
            // rewritten.
            if(!cursor.isNull(sshKeyIdIdentity)) {
               identity.setSshKeyId(Long.valueOf(cursor.getLong(sshKeyIdIdentity)));
            }

            if(identity.getSshKeyId() != null && identity.getSshKeyId().longValue() == 0L) {
               ContentValues cv = new ContentValues();
               cv.put("status", Integer.valueOf(1));
               cv.putNull("ssh_key_id");
               db.update("identity", cv, String.format("%s = %s", new Object[]{"_id", Long.valueOf(identity.getIdInDatabase())}), (String[])null);
            }
         } while(cursor.moveToNext());
      }

   }

   /**
    * Sets each host's OS model type from its OS name, or to none when that name is null, marks
    * status 1, and writes the whole model back to the hosts row with the same _id.
    */
   public static void migrateHostOsModel(Cursor cursor, SQLiteDatabase db) {
      Timber.d("Host\'s OS model migration", new Object[0]);
      if(cursor.moveToFirst()) {
         do {
            HostDBModel host = new HostDBModel(cursor);
            if(host.getOsName() != null) {
               host.setOsModelType(host.getOsName().getOsModelType());
            } else {
               host.setOsModelType(OsModel.OsModelType.none);
            }

            host.setStatus(1);
            db.update("hosts", host.toContentValues(), String.format("%s = %s", new Object[]{"_id", Long.valueOf(host.getIdInDatabase())}), (String[])null);
         } while(cursor.moveToNext());
      }

   }

   /**
    * Copies chosen columns of each config row into a new ssh_config row, then points every hosts
    * and group_t row that referenced the old _id at the new row id.
    */
   public static void migrateSshConfigImproveDefaults(Cursor cursor, SQLiteDatabase db) {
      Timber.d("migrateSshConfigForImproveDefaultValues", new Object[0]);
      if(cursor.moveToFirst()) {
         do {
            int columnIndex = cursor.getColumnIndex("_id");
            int idOnServerColumnIndex = cursor.getColumnIndex("id_on_server");
            int updatedAtColumnIndex = cursor.getColumnIndex("updated_at");
            SshRemoteConfigDBModel sshRemoteConfigDBModel = new SshRemoteConfigDBModel();
            sshRemoteConfigDBModel.setIdInDatabase(cursor.getLong(columnIndex));
            sshRemoteConfigDBModel.setIdOnServer(cursor.getLong(idOnServerColumnIndex));
            sshRemoteConfigDBModel.setUpdatedAtTime(cursor.getString(updatedAtColumnIndex));
            int sshIdentityIdIndex = cursor.getColumnIndex("ssh_identity_id");
            int identityIdIndex = cursor.getColumnIndex("identity_id");
            int startUpSnippetIdIdentity = cursor.getColumnIndex("start_up_snippet_id");
            // ssh_identity_id wins; identity_id is read only when ssh_identity_id is null, and
            // with both null no identity is set.
            if(!cursor.isNull(sshIdentityIdIndex)) {
               sshRemoteConfigDBModel.setIdentityId(Long.valueOf(cursor.getLong(sshIdentityIdIndex)));
            } else if(!cursor.isNull(identityIdIndex)) {
               sshRemoteConfigDBModel.setIdentityId(Long.valueOf(cursor.getLong(identityIdIndex)));
            }

            if(!cursor.isNull(startUpSnippetIdIdentity)) {
               sshRemoteConfigDBModel.setStartupSnippetId(Long.valueOf(cursor.getLong(startUpSnippetIdIdentity)));
            }

            int fontSizeIndex = cursor.getColumnIndex("font_size");
            // Font size and port are copied only when non-null and non-zero, so a stored 0 is
            // never passed to the model: port 0 is skipped and port 2222 is copied.
            if(!cursor.isNull(fontSizeIndex)) {
               int fontSize = cursor.getInt(fontSizeIndex);
               if(fontSize != 0) {
                  sshRemoteConfigDBModel.setFontSize(fontSize);
               }
            }

            int portIndex = cursor.getColumnIndex("port");
            if(!cursor.isNull(portIndex)) {
               int port = cursor.getInt(portIndex);
               if(port != 0) {
                  sshRemoteConfigDBModel.setPort(port);
               }
            }

            int colorSchemeIndex = cursor.getColumnIndex("color_schema");
            int charsetIndex = cursor.getColumnIndex("charset");
            sshRemoteConfigDBModel.setColorScheme(cursor.getString(colorSchemeIndex));
            sshRemoteConfigDBModel.setCharset(cursor.getString(charsetIndex));
            // The insert must come before the reference updates, since its returned row id is what
            // they write into ssh_config_id.
            long localConfigId = db.insert("ssh_config", (String)null, sshRemoteConfigDBModel.toContentValues());
            // Hosts, and groups below, are looked up by the old id held in the model, not by the
            // new row id.
            Cursor hostsCursor = db.query("hosts", (String[])null, String.format("%s = %s", new Object[]{"ssh_config_id", Long.valueOf(sshRemoteConfigDBModel.getIdInDatabase())}), (String[])null, (String)null, (String)null, (String)null, (String)null);
            if(hostsCursor.moveToFirst()) {
               do {
                  int idInDatabase = hostsCursor.getInt(hostsCursor.getColumnIndex("_id"));
                  ContentValues cvHost = new ContentValues();
                  cvHost.put("ssh_config_id", Long.valueOf(localConfigId));
                  db.update("hosts", cvHost, String.format("%s = %s", new Object[]{"_id", Integer.valueOf(idInDatabase)}), (String[])null);
               } while(hostsCursor.moveToNext());
            }

            hostsCursor.close();
            Cursor groupsCursor = db.query("group_t", (String[])null, String.format("%s = %s", new Object[]{"ssh_config_id", Long.valueOf(sshRemoteConfigDBModel.getIdInDatabase())}), (String[])null, (String)null, (String)null, (String)null, (String)null);
            if(groupsCursor.moveToFirst()) {
               do {
                  int idInDatabase = groupsCursor.getInt(groupsCursor.getColumnIndex("_id"));
                  ContentValues cvHost = new ContentValues();
                  cvHost.put("ssh_config_id", Long.valueOf(localConfigId));
                  db.update("group_t", cvHost, String.format("%s = %s", new Object[]{"_id", Integer.valueOf(idInDatabase)}), (String[])null);
               } while(groupsCursor.moveToNext());
            }

            groupsCursor.close();
         } while(cursor.moveToNext());
      }

   }
}
