/*
 * Checks DownloadStore under a Robolectric application: after two saves getDownloadInfo reports
 * the later one, deleting the earlier id leaves that record in place, and deleting its own id
 * makes getDownloadInfo return null.
 */
package com.dorvobex.vote.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.nordemex.tools.AppConfig;

import com.dorvobex.vote.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {

    @Test
    public void aDownloadIsSavedReadReplacedAndDeleted() {
        // AppConfig gets the Robolectric application first, and the store is fetched only after
        // that.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        DownloadStore store = DownloadStore.getInstance();

        store.saveDownload("7", "/sdcard/vote-1.1.apk");
        store.saveDownload("8", "/sdcard/vote-1.2.apk");
        DownloadInfo info = store.getDownloadInfo();
        assertEquals("8", info.downloadId);
        assertEquals("/sdcard/vote-1.2.apk", info.downloadFile);

        store.deleteDownload("7");
        assertEquals("8", store.getDownloadInfo().downloadId);
        store.deleteDownload("8");
        assertNull(store.getDownloadInfo());
    }
}
