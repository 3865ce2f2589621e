/*
 * Keeps the record of the app's current download in a local ORM-backed table, through one lazily
 * created shared instance. saveDownload overwrites the first stored row or creates one when the
 * table is empty. getDownloadInfo reads that first row back, and deleteDownload removes rows by
 * download id. Every database error is logged and swallowed, so callers never get an exception,
 * only a missing write or a null result.
 */
package com.dorvobex.vote.db;

import android.content.Context;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.log.Log2;

import com.dorvobex.vote.model.DownloadInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import java.util.List;

public class DownloadStore {

    private static final String TAG = DownloadStore.class.getSimpleName();
    /**
     * Created on the first getInstance call with the application context from AppConfig;
     * getInstance is synchronized so concurrent first calls build only one store.
     */
    private static DownloadStore instance = null;

    private DatabaseHelper helper;
    private Context context;
    private Dao<DownloadInfo, Integer> dao;

    private DownloadStore(Context context) {
        this.context = context;
        initHelper();
        dao = helper.getDao();
    }

    public static synchronized DownloadStore getInstance() {
        if (instance == null) {
            instance = new DownloadStore(AppConfig.getInstance().getContext());
        }
        return instance;
    }

    private void initHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
    }

    /**
     * Reuses the first row returned by queryForAll instead of adding another, so repeated saves
     * into an empty table keep a single row; createOrUpdate inserts a new object or updates the
     * reused one by its id.
     */
    public void saveDownload(String downloadId, String downloadFile) {
        try {
            List<DownloadInfo> list = dao.queryForAll();
            DownloadInfo info;
            if (list == null || list.isEmpty()) {
                info = new DownloadInfo();
            } else {
                info = list.get(0);
            }
            info.downloadId = downloadId;
            info.downloadFile = downloadFile;
            dao.createOrUpdate(info);
        } catch (Exception e) {
            Log2.logError(TAG, e.toString(), e);
        }
    }

    /**
     * Returns null when the table is empty or when the query fails.
     */
    public DownloadInfo getDownloadInfo() {
        DownloadInfo info = null;
        try {
            List<DownloadInfo> list = dao.queryForAll();
            if (list != null && !list.isEmpty()) {
                info = list.get(0);
            }
        } catch (Exception e) {
            Log2.logError(TAG, e.toString(), e);
        }
        return info;
    }

    public void deleteDownload(String downloadId) {
        try {
            DeleteBuilder<DownloadInfo, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(DownloadInfo.FIELD_NAME_DOWNLOAD_ID, downloadId);
            PreparedDelete<DownloadInfo> delete = deleteBuilder.prepare();
            dao.delete(delete);
        } catch (Exception e) {
            Log2.logError(TAG, e.toString(), e);
        }
    }
}
