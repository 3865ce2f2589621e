/*
 * Starts file downloads through the system DownloadManager into the external storage root and
 * records each queued download so it can be found later. download derives the file name from the
 * URL and removes any old file at that path. It then enqueues the request and stores the returned
 * id with the destination path in DownloadStore. When the SD card is unavailable it only shows a
 * toast, and if any step throws it logs the error and falls back to installApk.
 */
package com.dorvobex.vote.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.utils.FileUtils;

import com.dorvobex.vote.R;
import com.dorvobex.vote.db.DownloadStore;

import java.io.File;

public class DownloadHelper {

    private static final String TAG = DownloadHelper.class.getSimpleName();

    /**
     * Returns the text after the last slash: a URL ending in /app/v2.apk gives v2.apk. With no
     * slash, lastIndexOf gives -1, so the whole string is returned. Empty or null input yields an
     * empty string.
     */
    public static String fileNameOf(String url) {
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf("/");
            fileName = url.substring(index + 1, url.length());
        }
        return fileName;
    }

    public static void installApk(Context context, String urlStr) {
        Uri uri = Uri.parse(urlStr);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed when the given context is not an Activity, since starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory(), "tmp.apk")),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void download(Context context, String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        try {
            Uri uri = Uri.parse(urlStr);
            String fileName = fileNameOf(urlStr);

            DownloadManager dm = (DownloadManager) AppConfig.getInstance()
                    .getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(context.getString(R.string.download_downloading));

            if (AppConfig.getInstance().isSdcardAvailable()) {
                String dir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                String dstPath = dir + File.separator + fileName;
                // Removes any earlier file of the same name first, so an old copy does not remain
                // at dstPath.
                FileUtils.deleteFile(dstPath);

                Uri dstUri = Uri.parse("file://" + dir + File.separator
                        + fileName);
                request.setDestinationUri(dstUri);

                long id = dm.enqueue(request);
                // The enqueue id is saved as text alongside the full local path, replacing
                // whatever download record was stored before.
                DownloadStore.getInstance().saveDownload(String.valueOf(id),
                        dstPath);
            } else {
                Toast.makeText(context, R.string.download_sdcard_error,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log2.logError(TAG, e.toString(), e);

            installApk(context, urlStr);
        }
    }
}
