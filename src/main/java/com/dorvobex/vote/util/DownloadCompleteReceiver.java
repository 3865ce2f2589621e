package com.dorvobex.vote.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvobex.vote.db.DownloadStore;
import com.dorvobex.vote.model.DownloadInfo;

import java.io.File;

/**
 * Hears DownloadManager's DOWNLOAD_COMPLETE. When the finished download is the one that
 * DownloadHelper stored, opens its file in the package installer and deletes the record; any
 * other download is left alone.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadInfo info = DownloadStore.getInstance().getDownloadInfo();
        if (info == null || !String.valueOf(id).equals(info.downloadId)) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.fromFile(new File(info.downloadFile)),
                "application/vnd.android.package-archive");
        context.startActivity(install);
        DownloadStore.getInstance().deleteDownload(info.downloadId);
    }
}
