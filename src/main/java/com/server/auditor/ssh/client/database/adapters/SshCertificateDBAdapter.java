/*
 * Reads certificate rows through the shared table adapter and finds the ones attached to a given
 * SSH key.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;

import java.util.List;

public class SshCertificateDBAdapter extends DbAdapterAbstract<SshCertificateDBModel> {

    public SshCertificateDBAdapter(SQLiteOpenHelper helper) {
        super(helper, DbHelper.TABLE_SSH_CERTIFICATE);
    }

    @Override
    protected SshCertificateDBModel createItem(Cursor cursor) {
        return new SshCertificateDBModel(cursor);
    }

    /**
     * Lists every live certificate on the key in local id order; a key with none gives an empty
     * list, not null.
     */
    public List<SshCertificateDBModel> getCertificatesBySshKeyId(long sshKeyId) {
        return queryNotDeleted(SshCertificateDBModel.SSH_KEY_ID + " = ?", new String[]{String.valueOf(sshKeyId)});
    }
}
