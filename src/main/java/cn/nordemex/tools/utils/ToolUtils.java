package cn.nordemex.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.nordemex.tools.AppConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers shared by the app: broadcasts, sizes, manifest meta-data, digests and the keyboard.
 */
public class ToolUtils {

    /**
     * Sends a broadcast from the application context. keyValues are pairs of extra name and value:
     * Strings go in as String extras, anything else as a Serializable extra.
     */
    public static void sendBroadcast(String action, Object... keyValues) {
        Intent intent = new Intent(action);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object value = keyValues[i + 1];
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            }
        }
        AppConfig.getInstance().getContext().sendBroadcast(intent);
    }

    public static int dpToPx(int dp) {
        Context context = AppConfig.getInstance().getContext();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A string meta-data value of the application in the manifest, or "" when there is none.
     */
    public static String getMetaData(String key) {
        Context context = AppConfig.getInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null && data.get(key) != null) {
                return String.valueOf(data.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Hex SHA-1 of a text.
     */
    public static String digest(String text) {
        MessageDigest md = sha1();
        md.update(getBytes(text));
        return toHex(md.digest());
    }

    /**
     * Hex SHA-1 of the contents of a file path or content URI, or "" when it can't be read.
     */
    public static String getFileSha1(String path) {
        MessageDigest md = sha1();
        InputStream in = null;
        try {
            in = path.startsWith("content://") ? AppConfig.getInstance().getContext().getContentResolver()
                    .openInputStream(Uri.parse(path)) : new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                md.update(buffer, 0, count);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static MessageDigest sha1() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * UTF-8 bytes of a text, or null for null.
     */
    public static byte[] getBytes(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
