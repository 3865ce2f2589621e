/*
 * Reads and writes whole text files by path as UTF-8 through IoUtils and ToolUtils. Reading turns
 * any error into "", while writing lets an IOException from opening or writing reach the caller.
 */
package cn.nordemex.tools.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The file's text, or "" when it is missing or can't be read.
     */
    public static String readFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return IoUtils.readString(in);
        } catch (IOException e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static void writeFile(String path, String data) throws IOException {
        // Opening truncates an existing file, so its old contents are gone even if the write then
        // fails.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(ToolUtils.getBytes(data));
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
