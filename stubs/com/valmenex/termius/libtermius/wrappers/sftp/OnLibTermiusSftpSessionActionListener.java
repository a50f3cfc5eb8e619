// Stand-in for the vendor's interface
// com.valmenex.termius.libtermius.wrappers.sftp.OnLibTermiusSftpSessionActionListener (wrapper
// layer over the native SSH library, not obtainable): what an SFTP session reports back to the
// browser. Callbacks come on the session's worker thread. An empty or null error text means
// success.
package com.valmenex.termius.libtermius.wrappers.sftp;

import android.net.Uri;
import android.view.View;

import java.util.List;

public interface OnLibTermiusSftpSessionActionListener {

    void onGetHomePathRequestFinished(String path);

    void onGetPathRequestFinished(String path);

    void onRequestSizeExecuted(int requestSize, boolean copy, String pathDest, long requestSizeNumToTransfer);

    void onTransferredUriReady(Uri uri);

    void onFilesListPrepared(int sessionId, boolean removeEntries, boolean cut, String pathDest,
                             List preparedCurrentEntries);

    void onFileTransferred(int sessionId, boolean finished);

    /** Listing result; a failed listing gives "LS error: <SFTP status>" (3 = permission denied). */
    void onLsRequestFinished(List prepareEntries, String errorMessage);

    void onMkDirRequestFinished(String errorMessage);

    void onRmRequestFinished(String errorMessage, String headerTittle);

    void onRmDirRequestFinished(String headerText, String errorMessage, View.OnClickListener listener);

    void onChangeModeRequestFinished(String errorMessage);

    void onRenameRequestFinished(String errorMessage);

    void onError(int errorCode);

    void showErrorMessage(String errorMessage);
}
