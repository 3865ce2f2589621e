package cn.nordemex.tools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.nordemex.tools.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * The largest power of two that keeps the bounds read into options at or above the size asked.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Decodes the picture at a file:// or content:// uri, sampled down toward the size asked.
     */
    public static Bitmap decodeSampledBitmap(String uri, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return decode(uri, options);
    }

    private static Bitmap decode(String uri, BitmapFactory.Options options) throws IOException {
        InputStream in = AppConfig.getInstance().getContext().getContentResolver()
                .openInputStream(Uri.parse(uri));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Writes the bitmap as a JPEG into dst, scaled down so that its longer side is at most maxSize,
     * and gives the file:// uri of dst, or "" when there is nothing to write.
     */
    public static String saveBitmap(File dst, Bitmap bitmap, int maxSize) throws IOException {
        if (bitmap == null) {
            return "";
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = bitmap;
        if (longer > maxSize) {
            float scale = (float) maxSize / longer;
            out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        FileOutputStream fos = new FileOutputStream(dst);
        try {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return Uri.fromFile(dst).toString();
    }

    /**
     * A blurred copy: the bitmap shrunk by scale, then box-blurred with the radius, passes times.
     */
    public static Bitmap blur(Bitmap src, int scale, int radius, int passes) {
        int w = Math.max(1, src.getWidth() / scale);
        int h = Math.max(1, src.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < passes; i++) {
            pixels = boxBlur(pixels, w, h, radius, true);
            pixels = boxBlur(pixels, w, h, radius, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    private static int[] boxBlur(int[] in, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = -radius; k <= radius; k++) {
                    int px = horizontal ? x + k : x;
                    int py = horizontal ? y : y + k;
                    if (px < 0 || py < 0 || px >= w || py >= h) {
                        continue;
                    }
                    int c = in[py * w + px];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }
}
