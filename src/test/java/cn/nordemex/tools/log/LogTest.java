/*
 * Checks Level.parse and file logging. Level.parse matches names case-insensitively and falls back
 * to DEBUG, or to a given default, for null or for names it does not map to another level such as
 * "info". A Logger built with only ERROR enabled and a DefaultFileAppender writes error lines,
 * together with the exception message, to a per-level file on external storage. No DEBUG file is
 * created at all.
 */
package cn.nordemex.tools.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void levelNamesParseCaseInsensitivelyWithDebugAsDefault() {
        assertEquals(Level.ERROR, Level.parse("error"));
        assertEquals(Level.DEBUG, Level.parse("info"));
        assertEquals(Level.DEBUG, Level.parse(null));
        assertEquals(Level.ERROR, Level.parse("warn", Level.ERROR));
    }

    @Test
    public void onlyTheConfiguredLevelsAreWrittenToTheirFileOnExternalStorage() {
        // External storage is marked mounted before AppConfig and the logger are set up, so the
        // appender has a directory to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        HashMap<String, Level> levels = new HashMap<String, Level>();
        levels.put("ERROR", Level.ERROR);
        // The map's keys are level names; only ERROR is listed, so the debug line is expected to
        // be dropped.
        Logger logger = new Logger(levels, new DefaultFileAppender());

        logger.log("Tag", "a debug line");
        logger.logError("Tag", "an error line", new IllegalStateException("boom"));

        // Log files are named per level, with the level name just before the .log extension.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.dorvobex.vote/log");
        File error = new File(dir, "com.dorvobex.vote_1.0_ERROR.log");
        String text = FileUtils.readFile(error.getAbsolutePath());
        assertTrue(text, text.contains("Tag: an error line"));
        assertTrue(text, text.contains("boom"));
        // The filtered debug line must not even create its file.
        assertFalse(new File(dir, "com.dorvobex.vote_1.0_DEBUG.log").exists());
    }
}
