/*
 * Opens the app's SQLite file through ORMLite and creates the DownloadInfo table the first time
 * the file is made. getDao hands out the data-access object for that table, with checked SQL
 * errors turned into unchecked ones.
 */
package com.dorvobex.vote.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorvobex.vote.model.DownloadInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database: one table, "download", of DownloadInfo rows.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "vote.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The null cursor factory leaves cursor creation to SQLite's default.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DownloadInfo.class);
        } catch (SQLException e) {
            // Wrapped unchecked because the overridden method cannot declare SQLException; a
            // failure here ends the opening of the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // only version 1 so far
    }

    /**
     * Callers get a RuntimeException, not SQLException, when ORMLite cannot build the DAO.
     */
    public Dao<DownloadInfo, Integer> getDao() {
        try {
            return getDao(DownloadInfo.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
