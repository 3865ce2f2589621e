/*
 * Turns a uri string into a bitmap and puts the result, or a fallback resource, into an ImageView.
 * decodeUri picks a source by the uri scheme: media-store mini thumbnails, local files, or http(s)
 * addresses that downloadFile first saves into a cache file. Both the file and network cases then
 * go through decodeFile, which reads the EXIF orientation, subsamples to the requested size and
 * rotates the pixels upright. The methods are static and share no state.
 */
package cn.nordemex.tools.image;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.cache.CacheFiles;
import cn.nordemex.tools.log.Log2;
import cn.nordemex.tools.utils.BitmapUtils;
import cn.nordemex.tools.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 图片帮助类
 */
public class ImageHelper {
    private static final String TAG = ImageHelper.class.getSimpleName();

    /**
     * 用图片替换控件中的资源
     * 1. 图片为null, 但resId不为空，则设置resId对应的图片
     * 2. 图片为null, resId也为空，则设置空
     * 3. 图片不为null，设置图片
     *
     * @param view  目标view
     * @param bitmap  bitmap
     * @param resId  默认显示图片
     */
    public static void showBitmap(View view, Bitmap bitmap, int resId) {
        // Views that are not ImageView are left untouched.
        if(view instanceof ImageView) {
            // A recycled bitmap counts as missing, so the default resource is shown instead of
            // pixels that can no longer be drawn.
            if(bitmap == null || bitmap.isRecycled()) {
                // bitmap对象空，设定默认图片
                if(resId > 0) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                    ((ImageView) view).setImageResource(resId);
                } else {
                    ((ImageView) view).setImageBitmap(null);
                }
            } else {
                // bitmap对象不为空，设定动态图片
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 根据uri解析bitmap对象
     *
     * @param uri  图片路径
     * @param reqSize  预期大小
     */
    public static Bitmap decodeUri(String uri, int reqSize) {

        // Returns null for unknown or missing schemes, for a thumb id of 0 or less, or when
        // decoding fails.
        Bitmap bitmap = null;
        Uri parseUri = Uri.parse(uri);

        String scheme = parseUri.getScheme();

        // A uri without a scheme gives a null scheme, which matches no branch.
        if("thumb".equals(scheme)) {
            // 缩略图
            long thumbId = ContentUris.parseId(parseUri);
            if(thumbId > 0) {
                ContentResolver cr = AppConfig.getInstance().getContext().getContentResolver();
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, thumbId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
        } else if("file".equals(scheme)) {
            // 文件解析
            bitmap = decodeFile(new File(parseUri.getPath()), reqSize);
        } else if("http".equals(scheme) || "https".equals(scheme)) {
            // 网络下载
            File cacheFile = CacheFiles.getCacheFile(uri);

            // 如果缓存文件不存在，则下载文件
            if (!cacheFile.exists()) {
               // An existing cache file is reused without fetching again. If the download fails,
               // the file is deleted, decodeFile then fails to open it and decodeUri returns null.
               downloadFile(cacheFile, uri);
            }

            // 解析文件
            bitmap = decodeFile(cacheFile, reqSize);
        }

        return bitmap;
    }

    // 解析文件成bitmap
    public static Bitmap decodeFile(File file, int reqSize) {
        Bitmap bitmap = null;

        // Rotation in degrees; any EXIF value other than the three rotations (normal, flips,
        // undefined) leaves 0 and skips the rotate step.
        int orientation = 0;

        try {
            // 首先判断是不是需要旋转
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            if(exif != null) {
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }
            }
        } catch (IOException e) {
            // A failed EXIF read is only logged; decoding continues without rotation.
            Log2.logError(TAG, e.toString(), e);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Scratch buffer the decoder reuses instead of allocating its own.
        options.inTempStorage = new byte[32 * 1024];
        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            FileDescriptor fileDescriptor = fileInputStream.getFD();


            // reqSize of 0 or less skips this pass and decodes at full resolution.
            if(reqSize > 0) {
                // 加载尺寸大于0，那么只检测图片大小
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // pixels are allocated.
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

                // The same reqSize is passed as width and height, so the limit is a square box.
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqSize, reqSize);

                // Must be cleared, or the next decode would again return no pixels.
                options.inJustDecodeBounds = false;
            }

            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            if(orientation > 0 && bitmap != null) {
                // 对图片进行修正
                Matrix matrix = new Matrix();
                // Rotates about the centre; createBitmap then sizes the result to the turned
                // bounds, e.g. a 400x300 image at 90 degrees becomes 300x400.
                matrix.setRotate(orientation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the same object; recycling it in that case would
                // destroy the result.
                if(temp != bitmap) {
                    bitmap.recycle();
                }
                bitmap = temp;
            }

        } catch (IOException e) {
            // A decode that cannot read the format also ends as null, without an exception.
            bitmap = null;
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }

        return bitmap;
    }

    // 下载文件内容到合适的目录
    public static void downloadFile(File file, String uri) {

        // Buffer size used for both the network and file streams.
        final int BUFFER_SIZE = 8192;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // 下载文件
            connection = (HttpURLConnection) new URL(uri).openConnection();
            // 20 seconds for connecting and 20 for each read.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.connect();

            // 创建输入输出流
            String encoding = connection.getContentEncoding();
            inputStream = new BufferedInputStream(connection.getInputStream(), BUFFER_SIZE);
            // The body is unzipped only when the server reports gzip, compared without case.
            if(encoding != null && encoding.equalsIgnoreCase("gzip")) {
                inputStream = new GZIPInputStream(inputStream);
            }
            // The cache file is opened only after the response stream is open, so a failed connect
            // never creates it.
            outputStream = new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);

            // 拷贝文件
            IoUtils.copy(inputStream, outputStream);
        } catch (IOException e) {
            // Failures are logged, not thrown; the caller sees them only through the later decode
            // result. A partly written file is removed, so the next request downloads it again.
            Log2.logError(TAG, e.toString(), e);
            file.delete();
        } finally {
            // Closing the output stream flushes its last buffered bytes into the file.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);

            if(connection != null) {
                connection.disconnect();
            }
        }
    }

}
