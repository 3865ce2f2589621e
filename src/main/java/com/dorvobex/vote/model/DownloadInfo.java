/*
 * Maps one row of the ORMLite table "download" to an object, pairing a download identifier with a
 * file string. The public column-name constants let queries name the same columns the annotations
 * declare.
 */
package com.dorvobex.vote.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "download")
public class DownloadInfo implements Serializable {

    private static final long serialVersionUID = 3872689753514989082L;
    public static final String FIELD_NAME_DOWNLOAD_ID = "download_id";
    public static final String FIELD_NAME_DOWNLOAD_FILE = "download_file";

    /**
     * Key assigned by the database when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = FIELD_NAME_DOWNLOAD_ID, dataType = DataType.STRING)
    public String downloadId;
    @DatabaseField(columnName = FIELD_NAME_DOWNLOAD_FILE, dataType = DataType.STRING)
    public String downloadFile;
}
